/*
 * Runs a storage scan job when the scheduler reports scanning enabled, choosing between a full
 * scan and a scan of listed paths of one type from the job parameters. When scanning is disabled,
 * it cancels its own pending one-off and periodic jobs instead. Scan failures are logged rather
 * than propagated, so the handler returns SUCCESS on each of these paths.
 */
package scan.jobs;

import android.content.Context;
import android.text.TextUtils;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.jobs.IJobHandler;

import java.util.Map;

import app.velrador.VelraDorScheduler;
import app.logging2.SbmLogger;

public class VelraDorJob implements IJobHandler {
    private final VelraDorScheduler scanManager;
    private final IJobEnqueue jobEnqueue;

    VelraDorJob(VelraDorScheduler scanManager, IJobEnqueue jobEnqueue) {
        this.scanManager = scanManager;
        this.jobEnqueue = jobEnqueue;
    }

    @Override
    public JobHandlerResult executeJob(Map<String, Object> jobParams, Context context) {
        if (scanManager.isEnabled()) {
            try {
                String serializedPaths = (String) jobParams.get("extra_paths");
                // A missing key and an empty string both lead to the full scan, since
                // TextUtils.isEmpty treats null and "" alike.
                if (TextUtils.isEmpty(serializedPaths)) {
                    // Scan all files.
                    SbmLogger.logInfo("Scanning all files");
                    scanManager.runFullScan();
                } else {
                    // Scan only the given files of one type.
                    int fileType = Integer.parseInt(jobParams.get("extra_type").toString());
                    // extra_type is read only when paths are given; a missing value or non-numeric
                    // text throws before this log line and is caught below as a scan failure.
                    SbmLogger.logInfo("Scanning files: " + VelraDorScheduler.typeName(fileType) + " " + serializedPaths);
                    scanManager.scanByType(fileType, VelraDorScheduler.parsePaths(serializedPaths));
                }

            } catch (Exception exp) {
                SbmLogger.logErrorWithException("Failed to scan file/s", exp);
            }
        } else {
            SbmLogger.logWarning("storage scanning is off, canceling job");
            // Both cancellations use this handler's own type string, so only storage scanning jobs
            // are removed.
            jobEnqueue.cancelAllJobsByType(getJobHandlerType());
            jobEnqueue.cancelAllPeriodicJobsByType(getJobHandlerType(), 1000);
        }

        return JobHandlerResult.SUCCESS;
    }

    @Override
    public String getJobHandlerType() {
        return "STORAGE_SCANNING_JOB";
    }
}
