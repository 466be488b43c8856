/*
 * Runs the scheduled server-attributes job by asking ServerAttributesManager to queue its retry
 * message, logging which caller started it from the job extras. Any exception becomes a FAILURE
 * result instead of propagating, and getJobHandlerType supplies the type string that the manager's
 * cancelScheduling uses to cancel these jobs.
 */
package serverattributes;

import android.content.Context;

import com.gallarix.core.common.jobs.IJobHandler;

import java.util.Map;

import app.logging2.SbmLogger;

public final class ServerAttributesJob implements IJobHandler {

    private final ServerAttributesManager manager;

    public ServerAttributesJob(ServerAttributesManager manager) {
        this.manager = manager;
    }

    @Override
    public JobHandlerResult executeJob(Map<String,Object> extras, Context context) {
        SbmLogger.logInfo("executeJob start");

        try {
            // A missing "extra_caller" entry is printed as null; a null extras map throws here and
            // ends in FAILURE.
            SbmLogger.logInfo("Running server attributes by: " + extras.get("extra_caller"));
            manager.scheduleAttributes();
            return JobHandlerResult.SUCCESS;

        } catch (Exception e) {
            SbmLogger.logErrorWithException("Got the following error ", e);
            return JobHandlerResult.FAILURE;
        }
    }

    @Override
    public String getJobHandlerType() {
        // Must equal the string passed to cancelAllJobsByType in ServerAttributesManager, or
        // cancelling will not reach these jobs.
        return "SERVER_DETECTED_ATTRIBUTES_JOB";
    }
}
