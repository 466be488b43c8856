/*
 * Job handler that uploads every file in the app's "samples" directory and deletes each file once
 * it counts as done. For each file, uploadSample zips the file into a stored temp file and sends
 * it with a version header. The upload URL is built from the settings, the hashed device id and
 * the sample type. The temp zip is removed in a finally block. If the server does not respond,
 * another run of this job is enqueued after the current connection state's delay. Other failures
 * leave the file in place for a later run. The job type string is the same one that
 * SampleUploadScheduler cancels by.
 */
package wi;

import android.content.Context;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.jobs.IJobHandler;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.Preconditions;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.configuration.VPNSettingsProvider;
import com.gallarix.core.exceptions.ServerNoResponseException;

import app.connection.state.ConnectionStateSource;
import app.logging2.SbmLogger;
import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.common.prefs.DevicePreferences;
import support.ZipUtils;
import util.io2.SampleTypeResolver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class UploadSamplesJobHandler implements IJobHandler {
    private static final String UPLOAD_SAMPLES_JOB = "UPLOAD_SAMPLES_JOB";
    private static final String FILE_NAME_EXTENSION_ZIP = ".zip";
    private static final String COMPRESSED_FILES_PREFIX = "SAMPLE";

    private final Context context;
    private final DevicePreferences prefs;
    private final ConnectionStateSource uploadState;

    private final ResilientHttpClient httpClient;
    private final VPNSettingsProvider settingsProvider;
    private final Utils utils;
    private final CommonUtils commonUtils;
    private final IJobEnqueue jobEnqueue;

    public UploadSamplesJobHandler(Context context, DevicePreferences prefs, ConnectionStateSource connState,
                                   ResilientHttpClient httpClient, VPNSettingsProvider settingsProvider,
                                   Utils utils, CommonUtils commonUtils, IJobEnqueue jobEnqueue) {
        this.context = context;
        this.prefs = prefs;
        this.uploadState = connState;
        this.httpClient = httpClient;
        this.settingsProvider = settingsProvider;
        this.utils = utils;
        this.commonUtils = commonUtils;
        this.jobEnqueue = jobEnqueue;
    }

    /**
     * Returns true when the file needs no further upload, either because it was sent or because it
     * is missing or empty, and executeJob then deletes it. Returns false to keep the file for a
     * later run.
     */
    private boolean uploadSample(String fileName, String sampleType) {
        SbmLogger.logInfo(String.format("Sending %s sampling to server. ", sampleType));

        String timeFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date());
        // The sample type goes before the prefix, so type "x" gives "<timestamp>_xSAMPLE.zip". The
        // timestamp has one-second resolution.
        String filename = timeFormat + "_" + sampleType + COMPRESSED_FILES_PREFIX + FILE_NAME_EXTENSION_ZIP;

        File gz = prefs.getStoredFile(filename);
        // This rebuilds the same path that executeJob listed. Mode 0 is private app storage.
        File sampleToUpload = new File(context.getDir("samples", 0).getPath() + File.separator + fileName);

        // sampling file is empty or was already deleted, job was done
        if (!sampleToUpload.exists() || sampleToUpload.length() == 0) {
            return true;
        }

        List<File> files = new ArrayList<>(1);
        files.add(sampleToUpload);
        try {
            // Zips the single source file into gz. Any failure from here through the upload falls
            // into one of the catch blocks below.
            ZipUtils.zipFiles(files, gz);

            String versionHeader = commonUtils.getApplicationVersionHeader();

            String[] extraHeaders = {versionHeader};
            String hashedDeviceId = utils.getHashedDeviceId();
            // The URL depends on both the device's hashed id and the sample type, so each type
            // goes to its own endpoint.
            String samplingUploadUrl = settingsProvider.getSettings().getSamplingUploadUrl(hashedDeviceId, sampleType);
            httpClient.uploadFile(samplingUploadUrl, gz, filename, extraHeaders);
            return true;
        } catch (ServerNoResponseException e) {
            // No server response: enqueue another run of this job after the current connection
            // state's delay. This happens once for every file that fails this way.
            jobEnqueue.startJob(UPLOAD_SAMPLES_JOB, uploadState.getState().getDelay(), null, null, false);
            return false;
        } catch (Exception ignore) {
            return false;
        } finally {
            // Runs on every exit from the try, so a failed upload doesn't leave the temp zip
            // behind. A failed delete is only logged.
            try {
                if (gz.exists()) gz.delete();
            } catch (Exception e) {
                SbmLogger.logWarningWithException("Could not delete samples zip", e);
            }

        }
    }

    @Override
    public JobHandlerResult executeJob(Map<String, Object> args, Context context) {
        try {
            SbmLogger.logInfo("UploadSamplesJobHandler: start");
            // A null listing (e.g. the directory cannot be read) is handed to checkNotNull. Any
            // exception it or the loop raises ends in FAILURE.
            File[] files = Preconditions.checkNotNull(context.getDir("samples", 0).listFiles(), "files");
            for (File file : files) {
                boolean uploadSuccessful = uploadSample(file.getName(), SampleTypeResolver.resolve(file.getName()));
                if (uploadSuccessful) {
                    // The result of delete is not checked. A file that survives is retried on the
                    // next run.
                    file.delete();
                }
            }

            // SUCCESS is returned even if some uploads failed. Those files are left for a later
            // run, or for the retry job that uploadSample enqueues when the server gives no
            // response.
            return JobHandlerResult.SUCCESS;
        } catch (Exception e) {
            SbmLogger.logErrorWithException("General error while trying to execute UploadSamplesJobHandler", e);
            return JobHandlerResult.FAILURE;
        }
    }

    @Override
    public String getJobHandlerType() {
        // This type string is the key that SampleUploadScheduler uses to cancel these jobs.
        return UPLOAD_SAMPLES_JOB;
    }
}
