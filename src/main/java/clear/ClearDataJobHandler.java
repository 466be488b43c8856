/*
 * Job handler for the DATA_CLEAR_JOB type that runs DataClearer.clearAll when the job executes and
 * reports SUCCESS or FAILURE as the job result.
 */
package clear;

import android.content.Context;

import app.logging2.SbmLogger;

import com.gallarix.core.common.jobs.IJobHandler;

import java.util.Map;

public final class ClearDataJobHandler implements IJobHandler {

    private final DataClearer dataClearer;

    public ClearDataJobHandler(DataClearer dataClearer) {
        this.dataClearer = dataClearer;
    }

    @Override
    public JobHandlerResult executeJob(Map<String, Object> jobData, Context context) {
        SbmLogger.logInfo("ClearDataJobHandler - start cleaning");

        JobHandlerResult result;
        // Any exception from clearAll is logged and becomes FAILURE instead of propagating;
        // because clearAll already catches errors per cleaner, SUCCESS does not mean every cleaner
        // succeeded.
        try {
            dataClearer.clearAll();
            result = JobHandlerResult.SUCCESS;

        } catch (Exception e) {
            SbmLogger.logErrorWithException("ClearDataJobHandler got the following error", e);
            result = JobHandlerResult.FAILURE;
        }

        return result;
    }

    @Override
    public String getJobHandlerType() {
        // Identical to the job type string that DataClearer.scheduleClear enqueues.
        return "DATA_CLEAR_JOB";
    }
}
