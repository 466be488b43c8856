/*
 * Builds a zip of the SDK's log files, optional extras and a JSON metadata entry, then uploads it
 * as a multipart POST, with all the work done on a shared background thread pool. send checks
 * connectivity and picks a working directory. It creates a LogPayload whose file name names the
 * zip, gathers the log list and optionally appends a logcat dump. It then zips and uploads,
 * deletes the temporary files, and reports one SendResult to the optional callback. The
 * false-positive and false-negative helpers Base64-encode a URL and send it as the tag. zip turns
 * the SDK file logger off while it reads files and turns it back on afterwards.
 */
package com.velrino.urlrsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.model.UrlrStatistics;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

@Keep
public class ServerLogger {
    private static final String TAG = "ServerLogger";
    /**
     * Used for both the connect and read timeouts of the upload, in milliseconds.
     */
    private static final int SECONDS_IN_MILLI_15 = 15000;
    private static final String TWO_HYPHENS = "--";
    private static final String CRLF = "\r\n";
    private static final String CONTENT_DISPOSITION_PATTERN = "Content-Disposition: form-data; name=";
    private static final String CONTENT_TYPE_PATTERN = "Content-Type:";
    /**
     * The %s is filled with the payload's zip file name, and the form field is named zipFile.
     */
    private static final String FILE_CONTENT_DISPOSITION =
            CONTENT_DISPOSITION_PATTERN + "\"zipFile\"; filename=\"%s\"\r\n";
    /**
     * The two CRLFs end the part headers with the blank line that must come before the file bytes.
     */
    private static final String BINARY_CONTENT_TYPE = CONTENT_TYPE_PATTERN + " application/gzip" + CRLF + CRLF;
    /**
     * Marks the start and end of the single multipart part; it must match the boundary declared in
     * the Content-Type header.
     */
    private static final String BOUNDARY = "---------------------------14737809831466499882746641449";

    /**
     * Also sent explicitly as the Host header of the upload request.
     */
    private static final String PORTAL_HOST       = "upload-portal.example";
    private static final String PORTAL_UPLOAD_URL = "https://" + PORTAL_HOST + "/api/upload_logs";

    /**
     * A cached pool reuses idle threads and creates new ones when all are busy, so concurrent
     * sends run in parallel.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Runs asynchronously and returns at once. result starts as SUCCESS, and each failing step
     * overwrites it and returns early. The finally block then deletes the zip and calls the
     * callback on the pool thread. Any exception, including a null tag failing in buildFileName,
     * ends as EXCEPTION.
     */
    @Keep
    public static void send(Context context,
                            String tag,
                            String label,
                            long actionHistoryId,
                            String developerMessage,
                            String attachedLogFilePath,
                            boolean shouldSendLog,
                            SendCallback callback){
        // A null context falls back to the SDK's stored context, which may itself be null.
        if(context == null)
            context = UrlReputationSdk.getContext();

        final Context runContext = context;
        try{
            executor.execute(new Runnable() {
                SendResult result = SendResult.SUCCESS;

                @Override
                public void run() {
                    File file = null;
                    try {
                        File logDirectory;
                        // With a context, the connectivity check runs and the cache directory is
                        // used. With none, there is no connectivity check and the public Downloads
                        // directory is used instead.
                        if (runContext != null) {
                            if (!ConnectivityUtils.isConnected(runContext)) {
                                UrlReputationSdk.LogE(TAG, "send: no internet connection");
                                result = SendResult.NO_CONNECTION;
                                return;
                            }
                            logDirectory = runContext.getCacheDir();
                        } else {
                            logDirectory = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS);
                        }
                        logDirectory.mkdirs();
                        // The payload is created once so the metadata entry and the zip file share
                        // one file name. That name includes a timestamp and nanoTime, which keeps
                        // repeated sends apart.
                        final LogPayload payload = new LogPayload(runContext, tag, label, actionHistoryId, developerMessage);

                        file = new File(logDirectory, payload.fileName);

                        if (file.exists()) {
                            file.delete();
                        }

                        File logDir = new File(UrlReputationSdk.getLogDir(runContext));
                        // Only an exception inside collectLogFileNames gives null. An empty or
                        // unreadable directory gives an empty list, and the send continues.
                        List<Pair<String, String>> logFiles = collectLogFileNames(logDir);
                        if (logFiles == null) {
                            UrlReputationSdk.LogE(TAG, "send: no log files");
                            result = SendResult.NO_LOGFILES;
                            return;
                        }

                        // The attached file keeps its own name as its entry name in the zip.
                        if(attachedLogFilePath != null){
                            File attachedLogFile = new File(attachedLogFilePath);
                            logFiles.add(new Pair<>(attachedLogFile.getAbsolutePath(), attachedLogFile.getName()));
                        }

                        // The logcat file is named after the zip so it sits beside it. It is only
                        // written when shouldSendLog is true, and deleting it is harmless when it
                        // was never created.
                        File logcatFile = new File(logDirectory, payload.fileName + ".logcat.txt");
                        if(shouldSendLog) dumpLogcat(logFiles, logcatFile);

                        // zip returns false when no entry at all was written. An empty log list
                        // together with failed metadata serialization therefore ends as
                        // ZIP_FAILED.
                        if (!zip(logFiles, payload, file)) {
                            logcatFile.delete();
                            file.delete();
                            UrlReputationSdk.LogE(TAG, "send: zip failed");
                            result = SendResult.ZIP_FAILED;
                            return;
                        }
                        UrlReputationSdk.LogV(TAG, "send: upload started");

                        // Blocks this pool thread until the HTTP response code is read or a 15 s
                        // timeout fails the request.
                        final boolean uploadResult = uploadFileToPortal(file.getAbsolutePath(), payload.fileName);

                        // The temporary files are removed whether or not the upload succeeded.
                        logcatFile.delete();
                        file.delete();

                        if (!uploadResult) {
                            UrlReputationSdk.LogE(TAG, "send: upload failed");
                            result = SendResult.UPLOAD_FAILED;
                            return;
                        }

                        UrlReputationSdk.LogV(TAG, "send: uploaded");

                    } catch (Throwable t) {
                        UrlReputationSdk.LogE(TAG, "send: " + t.toString());
                        result = SendResult.EXCEPTION;

                    } finally {
                        try {
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                        } catch (Throwable ignored) {}
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                }//run
            });
        }catch(Throwable t){
            UrlReputationSdk.LogE(TAG, "send: " + t.toString());
            if (callback != null) {
                callback.onResult(SendResult.EXCEPTION);
            }
        }
    }

    /**
     * The URL is Base64-encoded without line breaks, using the platform default charset, and sent
     * as the tag. buildFileName then replaces any '/' from the Base64 alphabet with '-'. No logcat
     * is included and no callback is given, so the outcome is only logged.
     */
    public static void sendFalsePositive(String fullUrl, long hid){
        try{
            byte[] encodedBytes = Base64.encode(fullUrl.getBytes(), Base64.NO_WRAP);
            String encodedFullUrl = new String(encodedBytes);
            send(UrlReputationSdk.getContext(), encodedFullUrl, "FalsePositive",hid, null, null, false, null);

        }catch(Throwable t){}
    }

    /**
     * An action history id of -1 means toJson looks up no action history record.
     */
    public static void sendFalseNegative(String fullUrl){
        try{
            byte[] encodedBytes = Base64.encode(fullUrl.getBytes(), Base64.NO_WRAP);
            String encodedFullUrl = new String(encodedBytes);
            send(UrlReputationSdk.getContext(), encodedFullUrl, "FalseNegative",-1, null, null, false, null);
        }catch(Throwable t){}
    }

    /**
     * A shorter overload: the null label becomes "Error" in LogPayload, and -1 skips the action
     * history lookup.
     */
    @Keep
    public static void send(Context context,
                            String tag,
                            String developerMessage,
                            SendCallback callback) {
        send(context, tag, null, -1, developerMessage, null, false,callback);
    }

    /**
     * "logcat -d" dumps the current log buffer and exits, and each line is rewritten with CRLF
     * endings. The file is added to the list as "logcat.txt" only if it ended up non-empty. Every
     * failure is swallowed, so a failed dump just leaves logcat out.
     */
    private static void dumpLogcat(List<Pair<String, String>> logFiles, File logcat) {
        Process process = null;
        BufferedReader bufferedReader = null;
        FileOutputStream out;

        try {
            if (logcat.exists()) {
                logcat.delete();
            }
            out = new FileOutputStream(logcat);
            try {
                Log.i(TAG, "logcat to " + logcat.getAbsolutePath());
                process = Runtime.getRuntime().exec("logcat -d");
                bufferedReader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    out.write((line + CRLF).getBytes());
                }

            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                closeQuietly(bufferedReader);
                if (process != null) process.destroy();
                // Closing here can throw, and the outer catch handles it, which also skips adding
                // the file.
                out.close();
            }

            if (logcat.length() > 0) {
                logFiles.add(new Pair<>(logcat.getAbsolutePath(), "logcat.txt"));

            }

        } catch (Throwable t) {
        }

    }

    /**
     * Lists only the top level of the directory, with each entry paired as (absolute path, name).
     * Subdirectories are listed too, and zip skips any entry it cannot open. A missing directory
     * makes listFiles return null, which gives an empty list.
     */
    public static List<Pair<String, String>> collectLogFileNames(File logDirectory) {
        try {
            List<Pair<String, String>> fileNames = new ArrayList<>();
            File[] files = logDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    fileNames.add(new Pair<>(file.getAbsolutePath(), file.getName()));
                }
            }
            return fileNames;
        } catch (Throwable t) {
            UrlReputationSdk.LogE(TAG, "collectLogFileNames: " + t.toString());
        }
        return null;
    }

    /**
     * The whole stream is always copied. Only the returned count is replaced by -1 when it exceeds
     * Integer.MAX_VALUE bytes.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > 2147483647L) {
            return -1;
        }
        return (int)count;
    }

    private static long copyLarge(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        return copyLarge(input, output, buffer);
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, counting bytes in a long so large streams
     * do not overflow.
     */
    private static long copyLarge(InputStream input, OutputStream output, byte[] buffer) throws IOException {
        long count = 0L;
        int n;
        while(-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Encodes with the platform default charset, the same charset the upload uses for its text
     * parts.
     */
    private static InputStream toInputStream(String str) {
        return toInputStream(str, Charset.defaultCharset());
    }

    private static InputStream toInputStream(String str, Charset charset) {
        byte[] bytes = str.getBytes(charset);
        return new ByteArrayInputStream(bytes);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable t) {}
        }
    }

    /**
     * The body is "--BOUNDARY\r\n", the disposition line, the content-type line and a blank line,
     * then the raw zip bytes, then "\r\n--BOUNDARY--\r\n". Only HTTP 200 counts as success, so any
     * other status, even another 2xx, returns false. Exceptions are logged and also return false.
     */
    private static boolean uploadFileToPortal(String filePath, String fileName) {
        boolean result = false;
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            Charset charset = Charset.defaultCharset();
            URL url = new URL(PORTAL_UPLOAD_URL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(SECONDS_IN_MILLI_15);
            connection.setConnectTimeout(SECONDS_IN_MILLI_15);
            connection.setDoOutput(true);
            connection.setRequestProperty("Host", PORTAL_HOST);
            connection.setRequestProperty("Content-Type",
                String.format("multipart/form-data; boundary=%s", BOUNDARY));

            outputStream = new DataOutputStream(connection.getOutputStream());
            StringBuilder sb = new StringBuilder();
            sb.append(TWO_HYPHENS + BOUNDARY + CRLF)
              .append(String.format(FILE_CONTENT_DISPOSITION, fileName))
              .append(BINARY_CONTENT_TYPE);
            outputStream.write(sb.toString().getBytes(charset));

            inputStream = new FileInputStream(filePath);
            copy(inputStream, outputStream);
            outputStream.write((CRLF + TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + CRLF).getBytes(charset));
            outputStream.flush();
            // The body must be complete before getResponseCode, which sends the request and waits
            // for the status.
            outputStream.close();
            result = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Throwable t) {
            UrlReputationSdk.LogE(TAG, "uploadFileToPortal: " + t.toString());
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
            if (connection != null) connection.disconnect();
        }
        return result;
    }

    /**
     * Gives "package versionName(versionCode)", for example "com.a.b 1.2(12)". Any failure,
     * including a null context, is logged and gives "", which toJson then leaves out.
     */
    public static String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return context.getPackageName() + " " + info.versionName + "(" + info.versionCode + ")";
        } catch (Throwable t) {
            UrlReputationSdk.LogE(TAG, "getVersion " + t.toString());
        }
        return "";
    }

    /**
     * Always closes the input stream, whatever happens. It returns false if writing the entry
     * failed part-way, but the zip stream stays open for the next entry.
     */
    private static boolean writeNextEntry(String fileName, InputStream inputStream, ZipOutputStream zipOutputStream) {
        ZipEntry entry = new ZipEntry(fileName);
        try {
            zipOutputStream.putNextEntry(entry);
            copy(inputStream, zipOutputStream);
            zipOutputStream.closeEntry();
        } catch (Throwable t) {
            UrlReputationSdk.LogW(TAG, "zip: copy failed " + t.toString());
            return false;
        } finally {
            closeQuietly(inputStream);
        }
        return true;
    }

    /**
     * Writes metadata.json first and then each non-empty log file under its display name. It
     * returns true if at least one entry was written. The SDK file logger is turned off for the
     * copy and turned back on in finally, even when an exception makes this return false.
     */
    private static boolean zip(List<Pair<String, String>> logFiles,
                               LogPayload payload,
                               File zipFile) {
        ZipOutputStream zipOutputStream = null;
        boolean added = false;
        if (zipFile.exists()) zipFile.delete();

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));

            String json = payload.toJson();
            if (json != null) {
                added |= writeNextEntry("metadata.json", toInputStream(json), zipOutputStream);
            } else {
                UrlReputationSdk.LogW(TAG, "zip: serialization failed, skipping");
            }

            UrlReputationSdk.setFileLoggerEnable(false);

            for (Pair<String, String> logFile : logFiles) {
                String logFilePath = logFile.first;
                File logFileObj = new File(logFilePath);

                // Missing files also have length 0, so they are skipped here without a warning.
                if (logFileObj.length() == 0) continue;

                String logFileName = logFile.second;

                FileInputStream fileInputStream;
                try {
                    fileInputStream = new FileInputStream(logFilePath);
                } catch (FileNotFoundException e) {
                    UrlReputationSdk.LogW(TAG, "zip: not found " + logFilePath + ", skipping");
                    continue;
                } catch (SecurityException e) {
                    UrlReputationSdk.LogW(TAG, "zip: security error for " + logFilePath + ", skipping");
                    continue;
                }

                // A failed entry is only logged inside writeNextEntry and does not stop the other
                // files.
                added |= writeNextEntry(logFileName, fileInputStream, zipOutputStream);
            }
        } catch (Throwable t) {
            UrlReputationSdk.LogE(TAG, "zip: failed with " + t.toString());
            return false;
        } finally {
            closeQuietly(zipOutputStream);
            UrlReputationSdk.setFileLoggerEnable(true);
        }
        return added;
    }

    public enum SendResult {
        SUCCESS,        // logs uploaded successfully
        NO_LOGFILES,    // collectLogFileNames returned null
        ZIP_FAILED,     // zip() failed to produce output
        NO_CONNECTION,  // device has no internet
        UPLOAD_FAILED,  // HTTP upload failed or returned non-200
        EXCEPTION       // unexpected exception
    }

    /**
     * Called once per send with the final outcome; the result can arrive on a pool thread or on
     * the caller's thread.
     */
    public interface SendCallback {
        void onResult(SendResult errorCode);
    }

    /**
     * Holds the device, app and request details collected when it is created, and the derived zip
     * file name. It is serialized as the zip's metadata.json.
     */
    static class LogPayload {

        final String component;
        final String projectCode;
        final String deviceType;
        final String appVersion;
        final String libVersion;
        final String date;
        final String fileName;
        final String wifiName;
        final String carrierName;
        final String osVersion;
        final String platform;
        final String tag;
        final String label;
        final String developerMessage;
        final long   actionHistoryId;

        LogPayload(Context context,
                   String tag,
                   String label,
                   long actionHistoryId,
                   String developerMessage) {
            this.projectCode      = "urlr";
            this.deviceType       = Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;
            this.appVersion       = getVersion(context);
            this.libVersion       = "4.4.73.0-SNAPSHOT";
            this.date             = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ENGLISH).format(new Date());
            this.tag              = tag;
            // libVersion and date must already be set, because buildFileName reads both.
            this.fileName         = buildFileName(tag, this.date);
            // The SDK's stored context is used for these lookups only when a context was passed;
            // otherwise null is passed.
            this.wifiName         = ConnectivityUtils.getWifiSsid(context != null ? UrlReputationSdk.getContext() : null);
            this.carrierName      = ConnectivityUtils.getNetworkOperatorName(context != null ? UrlReputationSdk.getContext() : null);
            this.osVersion        = Build.VERSION.RELEASE;
            this.platform         = "android";
            this.developerMessage = developerMessage;
            this.component        = "Android - URLR and Corporate Block";
            // A null or empty label becomes "Error".
            this.label            = TextUtils.isEmpty(label) ? "Error" : label;
            this.actionHistoryId  = actionHistoryId;
        }

        /**
         * The characters : | _ / # ? space and backslash in the tag become '-', so the tag cannot
         * add extra '_' separators to the name. For example, the tag "a b/c" gives
         * "Android_a-b-c_" followed by the version, date, customer id, OS release and nanoTime,
         * ending in ".zip". A null tag throws here.
         */
        private String buildFileName(String tag, String logDate) {
            String sanitizedTag = tag.replaceAll("[:|_\\/#? ]", "-").replace("\\", "-");
            StringBuilder sb = new StringBuilder();
            sb.append("Android");
            sb.append("_");
            sb.append(sanitizedTag);
            sb.append("_");
            sb.append(libVersion.replaceAll("@", "-"));
            sb.append("_");
            sb.append(logDate);
            sb.append("_");
            sb.append(UrlReputationSdk.getCustomerID());
            sb.append("_");
            sb.append(Build.VERSION.RELEASE);
            sb.append("_");
            sb.append(System.nanoTime());
            sb.append(".zip");

            Log.d(TAG, "getFileName: " + sb.toString());
            return sb.toString();
        }

        /**
         * Fields are added only when non-empty, so absent values leave their keys out. When
         * actionHistoryId is not -1 and a record exists, that record is given the JSON object
         * before it is serialized. It returns null on any failure, and zip then leaves out
         * metadata.json.
         */
        String toJson() {
            try {
                JSONObject jobj = new JSONObject();
                jobj.put("projectCode", projectCode);
                jobj.put("deviceType", deviceType);
                jobj.put("date", date);
                if (!TextUtils.isEmpty(appVersion))    jobj.put("appVersion", appVersion);
                jobj.put("libVersion", libVersion);
                jobj.put("jenkinsBuildID", 1796L);
                jobj.put("osVersion", osVersion);
                jobj.put("filename", fileName);
                jobj.put("tag", tag);
                jobj.put("platform", platform);
                jobj.put("component", component);
                jobj.put("label", label);
                if (!TextUtils.isEmpty(carrierName))   jobj.put("carrierName", carrierName);
                if (!TextUtils.isEmpty(wifiName))      jobj.put("wifiName", wifiName);
                if (!TextUtils.isEmpty(developerMessage)) jobj.put("developerMessage", developerMessage);
                if (-1 != actionHistoryId) {
                    UrlrStatistics actHist = UrlReputationSdk.getActionHistoryByID(actionHistoryId);
                    if (actHist != null) {
                        actHist.h(false, jobj);
                    }
                }
                // An indent of 1 puts one space before each nested level in the pretty-printed
                // output.
                return jobj.toString(1);
            } catch (Throwable t) {
                UrlReputationSdk.LogE(TAG, "toJSON: " + t.toString());
            }
            return null;
        }
    }
}
