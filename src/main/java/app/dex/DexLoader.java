/*
 * Asks for dex loading by enqueuing a LOAD_DEX_JOB on the injected queue and passes along the
 * caller's name.
 */
package app.dex;

import com.gallarix.core.common.jobs.IJobEnqueue;
import app.logging2.SbmLogger;

import java.util.HashMap;
import java.util.Map;

public final class DexLoader {
    private final IJobEnqueue jobEnqueue;

    public DexLoader(IJobEnqueue jobEnqueue) {
        this.jobEnqueue = jobEnqueue;
    }

    public final void loadDex(String calledFromMethodName) {
        SbmLogger.logInfo("loadDex was called from " + calledFromMethodName);
        Map<String, Object> jobParams = new HashMap<>();
        // The job handler reads this service_caller value back and logs it when the job starts.
        jobParams.put("service_caller", calledFromMethodName);
        this.jobEnqueue.startJob("LOAD_DEX_JOB", IJobEnqueue.JobHandlerPolicy.KEEP, jobParams, null, false);
    }
}
