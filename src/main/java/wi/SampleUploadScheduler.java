/*
 * Stops sample uploads by using the injected job queue to cancel first the periodic jobs and then
 * any other jobs of the upload job type.
 */
package wi;

import app.logging2.SbmLogger;
import com.gallarix.core.common.jobs.IJobEnqueue;

public class SampleUploadScheduler {
    private static final String UPLOAD_SAMPLES_JOB = "UPLOAD_SAMPLES_JOB";

    private final IJobEnqueue jobEnqueue;

    public SampleUploadScheduler(IJobEnqueue jobEnqueue) {
        this.jobEnqueue = jobEnqueue;
    }

    public final void stop() {
        SbmLogger.logInfo("stopUploadSamples");
        jobEnqueue.cancelAllPeriodicJobsByType(UPLOAD_SAMPLES_JOB, -1);
        jobEnqueue.cancelAllJobsByType(UPLOAD_SAMPLES_JOB);
    }
}
