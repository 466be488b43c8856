package app.keepalive;

import android.content.Context;

import com.gallarix.core.common.jobs.IJobHandler;

import java.util.Map;

/**
 * Runs under the type SDK_KEEP_ALIVE_JOB, which must match the string KeepAliveManager enqueues.
 */
public class KeepAliveJob implements IJobHandler {

    private final KeepAliveManager keepAliveManager;

    public KeepAliveJob(KeepAliveManager notificationManager) {
        this.keepAliveManager = notificationManager;
    }

    /**
     * sendKeepAlive catches request errors, so a failure arrives here as a false result, not an
     * exception.
     */
    @Override
    public JobHandlerResult executeJob(Map<String, Object> parametersMap, Context ctxt) {
        // Main scenario: keep alive manager successful at sending keep alive - return success
        if (keepAliveManager.sendKeepAlive()) {
            return JobHandlerResult.SUCCESS;
        }

        // Alternate scenario: fail to send keep alive - return error code
        return JobHandlerResult.FAILURE;
    }

    @Override
    public String getJobHandlerType() {
        return "SDK_KEEP_ALIVE_JOB";
    }
}
