/*
 * Job handler that starts a download through the injected OddYaraDownloader. It returns SUCCESS,
 * or logs the error and returns FAILURE if that call throws any Exception. executeJob is
 * synchronized, so overlapping calls on one handler run one after another. The map and context
 * arguments are not used.
 */
package elbefen;

import android.content.Context;

import com.gallarix.core.common.jobs.IJobHandler;
import com.gallarix.core.policy.OddYaraDownloader;

import java.util.Map;

import app.logging2.SbmLogger;

public final class OddDownloadJobHandler implements IJobHandler {

    private final OddYaraDownloader policy;

    public OddDownloadJobHandler(OddYaraDownloader policy) {
        this.policy = policy;
    }

    @Override
    public synchronized JobHandlerResult executeJob(Map<String, Object> map, Context context) {
        try {
            SbmLogger.logInfo("Starting the ODDDownloadJob");
            policy.startDownload();
            return JobHandlerResult.SUCCESS;
        } catch (Exception e) {
            SbmLogger.logErrorWithException("General error while trying to execute ODD download job.", e);
            return JobHandlerResult.FAILURE;
        }
    }

    @Override
    public String getJobHandlerType() {
        return "ODD_DOWNLOAD_JOB";
    }
}
