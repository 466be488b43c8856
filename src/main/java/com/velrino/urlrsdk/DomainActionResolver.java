/*
 * Implements the reputation engine's resolver callbacks and the network-state listener; most of
 * these return null, false or a fixed value, or do nothing. blockEvent and loopbackDetected send
 * broadcasts from a new thread, using action and extra names supplied by UrlReputationSdk. getUID
 * asks ConnectivityManager which app owns a TCP or UDP connection, and getPackageName maps a UID
 * to a package name. downloadAndScanFile fetches a URL on a background thread into a temporary
 * file and hashes it with SHA-256. It then looks up the file's reputation and reports progress,
 * result or failure back through URLFInfo. A network change refreshes the location held by
 * URLFInfo, and a static volatile flag is shared across threads through package-private accessors.
 */
package com.velrino.urlrsdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;

import com.velrino.urlrsdk.manager.URLFInfo;
import com.velrino.urlrsdk.model.ActionResolver;
import com.velrino.urlrsdk.model.DomainAction;
import com.velrino.urlrsdk.utils.FileUtils;
import com.velrino.urlrsdk.utils.ReputationUtils;
import com.velrino.vpnsdk.log.LogController;

import org.brotli.dec.BrotliInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import app.network4.NetworkStateListener;

@Keep
public class DomainActionResolver implements ActionResolver, NetworkStateListener {

    private static final String TAG = "DomainActionResolver";
    private static final String BLOCKED_IP = "203.0.113.10";
    /**
     * volatile so a value written on one thread is seen by other threads reading it through
     * getUseOpenphish, without locking.
     */
    private static volatile boolean useOpenphish = false;
    private static final int DOWNLOAD_SOCKET_TAG = 1324;

    static boolean getUseOpenphish() {
        return useOpenphish;
    }

    static void setUseOpenphish(boolean value) {
        useOpenphish = value;
        UrlReputationSdk.LogD(TAG, "setUseOpenphish: " + useOpenphish);
    }

    @Override
    @Keep
    public DomainAction getActionForDomain(String domain, ArrayList<String> categories, int uid, boolean netdiversionQuickCheckRequired) {
        // No domain action is produced here; every call returns null.
        return null;
    }

    @Override
    @Keep
    public void blockEvent(String domain, long eventID) {
        // The try only covers creating and starting the thread; an exception thrown inside run is
        // not caught here.
        try {
            new Thread() {
                @Override
                public void run() {
                    // The action and both extra keys are looked up from UrlReputationSdk for the
                    // current context, and the broadcast is sent from the new thread so the caller
                    // returns at once.
                    Intent intent = new Intent(UrlReputationSdk.getACTION_BLOCK_EVENT(UrlReputationSdk.getContext()));
                    intent.putExtra(UrlReputationSdk.getACTION_BLOCK_EVENT_DOMAIN(UrlReputationSdk.getContext()), domain);
                    intent.putExtra(UrlReputationSdk.getACTION_BLOCK_EVENT_ID(UrlReputationSdk.getContext()), eventID);
                    UrlReputationSdk.getContext().sendBroadcast(intent);
                }
            }.start();
        } catch (Throwable e) {
        }
    }

    @Override
    @Keep
    public String getActionForURL(String domain, String url, String referer, String sni, boolean filterDomain, int uid) {
        return null;
    }

    @Override
    @Keep
    public String getPackageName(int uid) {
        return getPackage(uid);
    }

    @Override
    @Keep
    public int getUID(int protocol, InetSocketAddress src, InetSocketAddress dst) {
        // getConnectionOwnerUid exists only from API level 29, so older devices always get -1.
        if (Build.VERSION.SDK_INT < 29) {
            return -1;
        }

        try {
            // Only the IP protocol numbers for TCP (6) and UDP (17) are passed on, as
            // getConnectionOwnerUid takes; any other value is logged and gives -1.
            if (protocol != 6 && protocol != 17) {
                UrlReputationSdk.LogE(TAG, "getUID: protocol = " + protocol);
                return -1;
            }

            if (src == null || dst == null) {
                UrlReputationSdk.LogE(TAG, "getUID: src == null || dst == null");
                return -1;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) UrlReputationSdk.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                UrlReputationSdk.LogE(TAG, "getUID: ConnectivityManager == null");
                return -1;
            }

            return connectivityManager.getConnectionOwnerUid(protocol, src, dst);
        } catch (Throwable e) {
            UrlReputationSdk.LogE(TAG, "getUID: " + e.toString());
            return -1;
        }
    }

    @Override
    @Keep
    public boolean downloadCRL(String crlID, String url) {
        return false;
    }

    @Override
    @Keep
    public void downloadAndScanFile(String domain, String fileName, String url, String[] reqLines, boolean netdiversionVerbose) {
        // Each call runs on a fresh thread and returns immediately; results arrive later through
        // the URLFInfo callbacks made by downloadAndScanIntern.
        new Thread() {
            @Override
            public void run() {
                downloadAndScanIntern(domain, fileName, url, reqLines, netdiversionVerbose);
            }
        }.start();
    }

    @Override
    @Keep
    public String suspiciousDownload(String domain, String fileName, String url, ArrayList<String> reqLines, int fileSize) {
        return null;
    }

    @Override
    @Keep
    public void loopbackDetected() {
        try {
            new Thread() {
                @Override
                public void run() {
                    Intent intent = new Intent(UrlReputationSdk.getACTION_LOOPBACK_EVENT(UrlReputationSdk.getContext()));
                    UrlReputationSdk.getContext().sendBroadcast(intent);
                }
            }.start();
        } catch (Throwable e) {
        }
    }

    @Override
    @Keep
    public void onConnectionDropped(String srcIP, String dstIP, boolean isTCP, int port) {

    }
    
    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onCaptivePortalDetected() {
    }

    @Override
    @Keep
    public String getSSLBlockedPage(String serviceID, int uid) {
        return null;
    }

    @Override
    @Keep
    public void onMimSuspicion(String ip, int port, String stripped, int errorNum) {
    }

    @Override
    public void onP2PWifiConnected() {

    }

    public static int[] getBlockedIp() {
        int[] ip = new int[4];
        // The dotted constant is split into four parts, and each part is parsed with
        // Integer.decode into one array element, kept in written order; decode would read a part
        // with a leading zero as octal.
        String ss[] = BLOCKED_IP.split("\\.");

        for (int i = 0; i < 4; i++){
            ip[i] = Integer.decode(ss[i]);
        }

        return ip;
    }

    @Override
    public boolean onNetworkChange(Context context, List<String> list, boolean hasDns, Pair<Boolean, Boolean> pair) {
        // Every network change refreshes the stored location; false is the only answer returned.
        URLFInfo.updateLocation(context);
        return false;
    }


    @Override
    public boolean haveNetworkState() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    public NetworkState onDnsChanged(List<String> list, boolean hasDns) {
        return new NetworkState(false, false);
    }

    private static String MD5_Hash(String s) {    //md5 hash for the string
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        byte[] data = s.getBytes();

        m.update(data, 0, data.length);

        // The digest becomes a positive BigInteger printed in base 16, so leading zero bits are
        // dropped and the text can be shorter than 32 characters.
        BigInteger i = new BigInteger(1, m.digest());

        return i.toString(16);
    }

    private static String getPackage(int uid){
        // Zero and negative UIDs are not looked up and give null.
        if (uid <= 0)
            return null;

        try {
            PackageManager pm = UrlReputationSdk.getContext().getPackageManager();
            String packageName = pm.getNameForUid(uid);
            // Keeps the text before the first colon, so "shared.name:10123" becomes "shared.name";
            // a name with no colon is returned whole.
            if (!TextUtils.isEmpty(packageName))
                return packageName.split(":")[0];

            // If the UID has no name, the installed applications are scanned and the first one
            // with a matching uid wins; if none matches, or any call throws, the method returns
            // null.
            List<ApplicationInfo> applications = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo info : applications) {
                if (uid == info.uid){
                    return info.packageName;
                }
            }
        } catch (Throwable e) {
        }

        return null;
    }

    private static void downloadAndScanIntern(String domainName, String fileName, String url, String[] reqLines, boolean netdiversionVerbose) {
        // Verbose logs show this hashed form of the URL rather than the URL itself.
        final String logUrl = LogController.getLogHash(url);
        final Context context = UrlReputationSdk.getContext();
        final long minimumLastUpdateInterval = TimeUnit.SECONDS.toMillis(2);
        if (netdiversionVerbose)
            UrlReputationSdk.LogD(TAG, "downloadAndScanFile: <" + logUrl + "> start");

        long progressUpdateTime = 0;
        // Keeps the thread's previous traffic tag so finally can restore it; it stays -1 below API
        // 26, where the tag is never changed.
        int origTrafficStatsTag = -1;
        File file = null;
        HttpURLConnection urlConnection = null;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;

        try {
            // While the download runs, this thread's socket traffic is counted under
            // DOWNLOAD_SOCKET_TAG; getAndSetThreadStatsTag needs API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                origTrafficStatsTag = TrafficStats.getAndSetThreadStatsTag(DOWNLOAD_SOCKET_TAG);

            //pick file name
            file = File.createTempFile("tmp", ".tmp", context.getFilesDir());

            // initializes an instance of HttpURLConnection
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("GET");

            if (reqLines != null) {
                final int count = reqLines.length;
                // Index 0 is skipped and each later entry is read as a "Name: value" line, so
                // "Accept: text/html" sets Accept to text/html; a line with no colon, or one
                // starting with a colon, is ignored.
                for (int i = 1; i < count; i++) {
                    String line = reqLines[i];
                    int pos = line.indexOf(':');
                    if (pos <= 0)
                        continue;

                    String hdr = line.substring(0, pos).trim();
                    // Host, Connection and Range are not copied: the connection sets Host from the
                    // URL itself, and the server is never asked for only part of the file.
                    if (hdr.equalsIgnoreCase("host") ||
                            hdr.equalsIgnoreCase("connection") ||
                            hdr.equalsIgnoreCase("range"))
                        continue;

                    String value = line.substring(pos + 1).trim();
                    urlConnection.setRequestProperty(hdr, value);
                }
            }

            // start of download
            urlConnection.connect();
            if (netdiversionVerbose)
                UrlReputationSdk.LogD(TAG, "downloadAndScanFile: <" + logUrl + "> connected");

            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // write bytes from the inputStream to the FileOutputStream
            fileOutputStream = new FileOutputStream(file);

            //get proper input stream for GZIP or Brotli
            String encoding = urlConnection.getContentEncoding();
            // gzip and br bodies are decoded on the fly, so the saved file and its hash cover the
            // decoded content; any other encoding is read as sent.
            if (!TextUtils.isEmpty(encoding)) {
                if (encoding.equalsIgnoreCase("gzip"))
                    inputStream = new GZIPInputStream(urlConnection.getInputStream());

                else if (encoding.equalsIgnoreCase("br"))
                    inputStream = new BrotliInputStream(urlConnection.getInputStream());
            }
            if (inputStream == null)
                inputStream = urlConnection.getInputStream();

            int bytesRead = -1;
            byte[] buffer = new byte[10240];
            // Each chunk is written to the file and fed to the digest in the same pass, so the
            // hash matches the file without a second read.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
                md.update(buffer, 0, bytesRead);

                //time to notify state
                long now = System.currentTimeMillis();
                // progressUpdateTime starts at 0, so the first chunk always sends a progress call;
                // after that, a call is sent only once at least 2000 ms have passed.
                if (now - progressUpdateTime >= minimumLastUpdateInterval) {
                    progressUpdateTime = now;
                    URLFInfo.fileDownloadProgress(url, 0, 0);
                }
            }
            // Both streams are closed before the lookup, so the file is fully written when its
            // path is handed on.
            FileUtils.closeQuietly(fileOutputStream);
            FileUtils.closeQuietly(inputStream);

            byte[] sha256Bytes = md.digest();
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < sha256Bytes.length; i++) {

                // Masking with 0xFF prints negative bytes as two hex digits, and a single digit
                // gets a leading zero, so 0x0A becomes "0a"; the 32 bytes give 64 characters.
                String hx = Integer.toHexString(0xFF & sha256Bytes[i]);
                if (hx.length() == 1) {
                    // could use a for loop, but we're only dealing with a single byte
                    hex.append('0');
                }
                hex.append(hx);
            }

            String sha256 = hex.toString();
            if (netdiversionVerbose)
                UrlReputationSdk.LogD(TAG, "downloadAndScanFile: <" + logUrl + "> download done, sha256 <" + sha256 + ">");
            // The reputation lookup receives both the file path and its hash.
            String result = URLFInfo.getFileReputationInfo(file.getAbsolutePath(), sha256);
            if (netdiversionVerbose)
                UrlReputationSdk.LogD(TAG, "downloadAndScanFile: <" + logUrl + "> REPUTATION <" + result + ">");

            String yaraResult = null;
            if (netdiversionVerbose)
                UrlReputationSdk.LogD(TAG, "downloadAndScanFile: <" + logUrl + "> YARA <" + yaraResult + ">");
            if (netdiversionVerbose)
                UrlReputationSdk.LogD(TAG, "downloadAndScanFile: <" + logUrl + "> scan done");

            // On success the temporary file is kept, and its path is reported together with the
            // scan result.
            URLFInfo.fileDownloadScanResult(url, file.getAbsolutePath(), ReputationUtils.toScanResult(result, yaraResult));

        } catch (Throwable e) {
            // On any failure the streams are closed, the partial temporary file is deleted and
            // URLFInfo is told that the download failed.
            UrlReputationSdk.LogE(TAG,"downloadAndScanFile: <" + url + "> FAIL " + e.toString());
            FileUtils.closeQuietly(fileOutputStream);
            FileUtils.closeQuietly(inputStream);
            if (file != null)
                file.delete();
            URLFInfo.fileDownloadFail(url);
        } finally {
            // Runs on both paths even though the streams may already be closed; the connection is
            // released and the thread's original traffic tag is restored last.
            FileUtils.closeQuietly(fileOutputStream);
            FileUtils.closeQuietly(inputStream);
            if (urlConnection != null)
                try {
                    urlConnection.disconnect();
                } catch (Throwable e){}

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                TrafficStats.getAndSetThreadStatsTag(origTrafficStatsTag);
        }
    }
}
