/*
 * Bundles app-wide helpers around one Context and one SharedPreferences: error reporting to the
 * file log and Crashlytics, hashing, Base64 object serialization, version and first-run checks
 * against stored preference values, device and network queries, and launching the store, URLs, the
 * package installer and the directory monitor service. Static methods use neither field, while
 * instance methods read prefs or reach the PackageManager and system services through context.
 * updateStoredVersion writes the version code that isFirstRun and isVersionChanged read back, so
 * their answers change once it has run.
 */
package alerts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrino.zonealarm.mobilesecurity.services.filemonitoring.DirectoryObserverStickyService;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.telekom.protectmobile.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import app.callback.CountListener;

import app.logging.FileLogger;

import app.prefs.keys.PreferenceKeys;

import me.philio.pinentry.PinEntryView;

public class AppHelper {


    public static String appsAction = "apps_action";
    final Context context;
    public final SharedPreferences prefs;

    public AppHelper(Context context, SharedPreferences prefs){
        this.context = context;
        this.prefs = prefs;
    }

    /**
     * Sends the failure to both the local file log and Crashlytics, as a breadcrumb log line plus
     * a recorded exception, then reports a count of 1 to the listener when one is given.
     */
    public static void reportError(String description, Exception e, CountListener listener) {
        FileLogger.error(description, e);
        FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
        instance.log(description);
        instance.recordException(e);
        if (listener != null) {
            listener.onCount(1);
        }
    }

    public static void reportError(String description, Exception e) {
        reportError(description, e, null);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }


    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Reads UPDATE_PRIORITY, not RECENT_VERSION_CODE, so this and isFirstRun can disagree. The -1
     * default marks a key that was never written.
     */
    public boolean isFirstLaunch() {
        return prefs.getInt(PreferenceKeys.UPDATE_PRIORITY, -1) == -1;
    }

    /**
     * True only for a stored UPDATE_PRIORITY of 4 or more. A missing key yields the -1 default and
     * so false.
     */
    public boolean isVersionFourOrLater(){
        return prefs.getInt(PreferenceKeys.UPDATE_PRIORITY, -1) >= 4;
    }

    public static boolean isDisabled() {
        return false;
    }

    public boolean isValidEmail(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True until updateStoredVersion has stored a version code, because the -1 default is returned
     * only while RECENT_VERSION_CODE is absent.
     */
    public boolean isFirstRun() {
        return prefs.getInt(PreferenceKeys.RECENT_VERSION_CODE, -1) == -1;
    }

    private static void dismissSnackbar(Snackbar snackbar, View view) {
        snackbar.dismiss();
    }

    private static void showInstallFailedToast(Activity activity) {
        Toast.makeText(activity, "Failed to launch installer", Toast.LENGTH_LONG).show();
    }

    public static void reportCrash(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * A null or empty message is dropped, since TextUtils.isEmpty covers both. Otherwise the
     * message is wrapped in a new Exception so Crashlytics records it as a non-fatal.
     */
    public static void logNonFatal(String message) {
        if (!TextUtils.isEmpty(message)) {
            reportCrash(new Exception(message));
        }
    }

    /**
     * Builds but does not show the snackbar; the caller must call show(). The view is restyled
     * with a translucent black background and bold white 17sp text found through the snackbar_text
     * id.
     */
    public static Snackbar createSnackbar(Context context, View parentView, int stringId, int duration,
                                          boolean shouldDismissOnTap) {
        final Snackbar snackbar = Snackbar.make(parentView, stringId, duration);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(context.getResources().getColor(R.color.black_transparent));
        TextView tv = (TextView) sbView.findViewById(R.id.snackbar_text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setTypeface(tv.getTypeface(), android.graphics.Typeface.BOLD);
        tv.setTextColor(context.getResources().getColor(R.color.white));

        // The listener is set on the whole snackbar view, so a tap anywhere on it dismisses it.
        if (shouldDismissOnTap) {
            sbView.setOnClickListener(v -> dismissSnackbar(snackbar, v));
        }
        return snackbar;
    }

    /**
     * Any exception from show() is swallowed, so the dialog simply does not appear, for instance
     * when its window can no longer be attached.
     */
    public static void showDialogSafely(Dialog dialog) {
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Hashes the bytes of text in the platform default charset and returns 32 lowercase hex
     * characters. Returns null only if the MD5 algorithm is unavailable.
     */
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            byte[] array = md.digest();
            StringBuffer sb = new StringBuffer();
            for (byte a : array) {
                // Masking with 0xFF turns a negative byte into 0..255 before formatting. For
                // example, byte -1 gives "ff", and byte 5 gives "5", which the loop pads to "05".
                String s = Integer.toHexString((a & 0xFF));
                while (s.length() < 2) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * ISO-8859-1 maps each char to one byte, with unmappable chars replaced, so input.length()
     * equals the number of encoded bytes passed to update().
     */
    public static String sha1(String input) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
        mDigest.update(input.getBytes("iso-8859-1"), 0, input.length());
        return toHex(mDigest.digest());
    }

    public static boolean isEditTextFilled(EditText editText) {
        return editText.getText() != null && !editText.getText().toString().isEmpty();
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first. For example, byte 0xAB gives
     * 'a' then 'b'. The do-while runs exactly twice, because two_halfs is compared before its
     * increment, 0 and then 1.
     */
    private static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder();
        for (byte aBuf : buf) {
            int halfbyte = (aBuf >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    result.append((char) ('0' + halfbyte));
                else
                    result.append((char) ('a' + (halfbyte - 10)));
                // The unsigned shift above already isolated the high nibble with & 0x0F. This
                // switches to the low nibble for the second pass.
                halfbyte = aBuf & 0x0F;
            } while (two_halfs++ < 1);
        }
        return result.toString();
    }

    public static boolean isPinFilled(PinEntryView pinView){
        return pinView.getText() != null && ! pinView.getText().toString().isEmpty();
    }

    /**
     * Decodes percent escapes and '+' as UTF-8. The single-argument fallback uses the platform
     * default encoding and is reached only if UTF-8 were reported unsupported.
     */
    public static String urlDecode(String urlParam){
        String decodedUrl;
        try {
            decodedUrl = URLDecoder.decode(urlParam, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            decodedUrl = URLDecoder.decode(urlParam);
        }
        return decodedUrl;
    }

    public static boolean isLaunchedFromHistory(Intent intent) {
        return (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
    }

    /**
     * Null-tolerant and exception-swallowing, so it can be called on a dialog that was never shown
     * or whose window is already gone.
     */
    public static void dismissDialogSafely(Dialog d) {
        try {
            if (d != null && d.isShowing()) {
                d.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    public static boolean isInstallAllowed() {
        // Below API 26 always allowed; from API 26 only while the app is in the foreground
        return (getSdkVersion() < 26) || (ForegroundStateHolder.isForeground());
    }

    /**
     * Uses the system display density rather than an Activity's. For example, 16dp at density 2.0
     * gives 32px, and 15dp at density 1.5 gives 22.5, which rounds to 23.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * (Resources.getSystem().getDisplayMetrics().density));
    }

    /**
     * From API 24 (N), the mode-taking overload is used with FROM_HTML_MODE_LEGACY. Older releases
     * only have the single-argument form.
     */
    public static Spanned fromHtmlCompat(String html) {
        Spanned result;
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Inverse of serializeToBase64. Returns null when the stream is unreadable, the class is
     * unknown or the object is not Serializable, logging a numbered message for each case. Invalid
     * Base64 makes Base64.decode throw IllegalArgumentException, which propagates to the caller.
     */
    public Serializable deserializeFromBase64(String serializedObject) {
        byte[] b = Base64.decode(serializedObject, Base64.DEFAULT);
        ByteArrayInputStream bi = new ByteArrayInputStream(b);
        ObjectInputStream si;
        try {
            si = new ObjectInputStream(bi);
            return (Serializable) si.readObject();
        } catch (IOException e) {
            e.printStackTrace();
            FileLogger.info("Failed to load object 1");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            FileLogger.info("Failed to load object 2");
        } catch (ClassCastException e) {
            e.printStackTrace();
            FileLogger.info("Failed to load object 3");
        }
        return null;
    }

    /**
     * Java-serializes the object and Base64-encodes the bytes with DEFAULT flags, which insert
     * line breaks that deserializeFromBase64 accepts. Returns null on an IOException, for example
     * a non-serializable field.
     */
    public String serializeToBase64(Serializable out) {
        try {

            ByteArrayOutputStream bo = new ByteArrayOutputStream();

            ObjectOutputStream so = new ObjectOutputStream(bo);

            so.writeObject(out);
            // Closing flushes the object stream's buffered bytes into bo. Reading toByteArray
            // before this could return a truncated stream.
            so.close();

            byte[] b = bo.toByteArray();
            return Base64.encodeToString(b, Base64.DEFAULT);

        } catch (IOException e) {
            FileLogger.info("Failed to store object (" + out.getClass().getSimpleName() + ")");
            e.printStackTrace();
        }
        return null;
    }

    private int getStoredVersionCode() {
        return prefs.getInt(PreferenceKeys.RECENT_VERSION_CODE, -1);
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, it falls back to the Play
     * Store web page for the same package id.
     */
    public void openPlayStore(Activity a) {

        final String appPackageName = a.getPackageName(); // package name of the app
        try {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void openUrl(Activity a, String url) {
        a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

    }

    /**
     * Only ever raises the stored code, so a stored value higher than the installed one is left as
     * is. commit() writes synchronously, so the new value is on disk before this returns.
     */
    public void updateStoredVersion() {
        try {
            int currentVersion = getVersionCode();
            int recentVersion = getStoredVersionCode();
            if (recentVersion < currentVersion) {
                prefs.edit().putInt(PreferenceKeys.RECENT_VERSION_CODE, currentVersion).commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            FileLogger.error("Error trying to extract versionCode (1)", e);
        }
    }

    /**
     * Returns null, not false, when the package lookup fails. True means the app has never been
     * updated since install, because both timestamps are still equal.
     */
    public Boolean isFreshInstallation(){
        try
        {
            long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).firstInstallTime;
            long updateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).lastUpdateTime;
            return installTime == updateTime;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            FileLogger.error("isFreshInstallation: failed!", e);
            return null;
        }
    }

    /**
     * Decides from the first non-loopback address found on any interface: no ':' in its text means
     * IPv4. Later addresses are never examined. With no such address, or on any exception, it
     * returns true.
     */
    public boolean isIpv4(){
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String ipAddress = addr.getHostAddress();
                        FileLogger.info("ipAddress: " + ipAddress);
                        boolean isIpv4 = ipAddress.indexOf(':')<0;
                        return isIpv4;

                    }
                }
            }

        } catch (Exception e) {
            FileLogger.error("Exception in isIpv4", e);
        }
        FileLogger.info("isIpv4 - Can't determine ipv4, returning true");
        return true; //on error let's assume ipv4
    }

    public boolean isNotificationsEnabled() {
        return prefs.getBoolean(PreferenceKeys.NOTIFICATIONS_ENABLED_KEY, true);
    }

    /**
     * Returns the numeric operator code, while the operator name is only logged. Any exception,
     * such as a missing telephony service, yields null.
     */
    public String getSimOperator() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = tm.getSimOperator();
            String simOperatorName = tm.getSimOperatorName();
            FileLogger.info("simOperator: " + simOperator + ", simOperatorName: " + simOperatorName);
            return simOperator;
        }
        catch (Exception e){
            FileLogger.error("Got exception in getSimOperatorNumber, returning null.", e);
            return null;
        }
    }

    @SuppressLint("WrongConstant")
    public boolean hasSimCard() {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        int simState = telephonyManager.getSimState();
        FileLogger.info("Sim state: " + simState);

        // SIM_STATE_UNKNOWN and SIM_STATE_ABSENT yield false; every other state counts as having a SIM.
        switch (simState) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_ABSENT:
                return false;
            default:
                return true;
        }
    }



    public boolean isSummaryNotificationEnabled() {
        return prefs.getBoolean(PreferenceKeys.SUMMARY_NOTIFICATION_ENABLED, true);
    }


    /**
     * Compares the stored code with the installed one for inequality in either direction. It is
     * true on first run, because the stored -1 differs from any real code. A failed lookup reports
     * false.
     */
    public boolean isVersionChanged() {
        try {
            int currentVersion = getVersionCode();
            int recentVersion = getStoredVersionCode();
            return recentVersion != currentVersion;
        } catch (PackageManager.NameNotFoundException e) {
            FileLogger.error("Error trying to extract versionCode (2)", e);
            return false;
        }
    }

    public boolean shouldShowClientConsentPage() {
        return prefs.getBoolean(PreferenceKeys.SHOW_CLIENT_CONSENT_PAGE, true);

    }

    public void showCantOpenWebsiteDialog(Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(context.getResources().getString(R.string.cant_open_website));
        dialog.setMessage(context.getResources().getString(R.string.cant_find_app));
        dialog.setNeutralButton("OK", null);
        dialog.show();
    }

    /**
     * Every version getter re-reads PackageInfo and throws NameNotFoundException when the app's
     * own package cannot be resolved.
     */
    public int getVersionCode() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * Formats as name(code). For example, versionName "3.1" with versionCode 42 gives "3.1(42)".
     */
    public String getVersionNameWithCode() throws PackageManager.NameNotFoundException {
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return pi.versionName + "(" + pi.versionCode + ")";
    }

    public String getVersionName() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * A return from startActivity only means the installer screen was launched; the install result
     * is not observed here.
     */
    public void installApk(String path, Activity activity) {
        // Android 8+ goes through the Google installer's InstallStart; older versions try the
        // AOSP installer first and fall back to the Google one.
        if (getSdkVersion() >= Build.VERSION_CODES.O) {
            try {
                Intent intent = buildInstallIntent(path,
                        "com.google.android.packageinstaller", "com.android.packageinstaller.InstallStart");

                context.startActivity(intent);
                FileLogger.debug("Application (" + path + ") has install successfully");

            } catch (Exception e) {
                // The toast is posted to the main looper, so this works even when installApk runs
                // on a background thread.
                new Handler(Looper.getMainLooper()).post(() -> showInstallFailedToast(activity));
                FileLogger.error("Failed to install application. Android version: " + getSdkVersion(), e);
            }
        } else {
            try {
                Intent intent = buildInstallIntent(path,
                        "com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");

                context.startActivity(intent);
                FileLogger.debug("Application (" + path + ") has install successfully");
            } catch (ActivityNotFoundException anfe) {
                try {
                    Intent intent = buildInstallIntent(path,
                            "com.google.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");

                    context.startActivity(intent);
                    FileLogger.debug("Application (" + path + ") has install successfully");
                } catch (ActivityNotFoundException e) {
                    FileLogger.error("Failed to install application. Android version: " + getSdkVersion(), e);
                    // Rethrown only after both the AOSP and the Google installer components failed
                    // to resolve, so the caller sees the failure.
                    throw e;
                }
            }
        }
    }

    /**
     * Targets an explicit installer component with a file: URI for the APK path.
     * FLAG_ACTIVITY_NEW_TASK is required because the intent is started from context, which may not
     * be an Activity.
     */
    private Intent buildInstallIntent(final String path, final String intentPackage, final String intentName){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.fromFile(new File(path));
        intent.setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(intentPackage, intentName);
        return intent;
    }

    /**
     * Each known id is a distinct power of two from 1 to 2048. Any other value, including a sum of
     * several ids, returns null.
     */
    public static String getCountryName(int countryId) {
        switch (countryId) {
            case 1:
                return "Aurora";
            case 2:
                return "Borealis";
            case 4:
                return "Cascade";
            case 32:
                return "Dunmore";
            case 64:
                return "Everfield";
            case 16:
                return "Fernhill";
            case 8:
                return "Glenrock";
            case 128:
                return "Harbor";
            case 256:
                return "Ivywood";
            case 512:
                return "Juniper";
            case 1024:
                return "Kestrel";
            case 2048:
                return "Lakeshore";
            default:
                return null;
        }
    }

    /**
     * A null dirPath omits the directories_path extra entirely; otherwise the path is sent as a
     * one-element String array.
     */
    public void startDirectoryMonitor(String dirPath){
        Intent startDirMonitor = new Intent(context, DirectoryObserverStickyService.class);
        if (dirPath != null) {
            String[] dirArray = new String[1];
            dirArray[0] = dirPath;
            startDirMonitor.putExtra("directories_path", dirArray);
        }
        // Uses the same gate as installs, so the service is started only below API 26 or while the
        // app is in the foreground. Otherwise the refusal is logged and reported as a non-fatal.
        if (isInstallAllowed()) {
            context.startService(startDirMonitor);
        } else {
            logNonFatal("Can't start Directory Monitor's service - not safe");
            FileLogger.info("Can't start Directory Monitor's service - not safe");
        }
    }

    /**
     * Returns 1 for a connected Wi-Fi network with connection info, 0 for connected mobile data
     * and -1 otherwise. This includes no network, a network that is not connected, other transport
     * types and Wi-Fi whose info is null.
     */
    @SuppressLint("MissingPermission")
    public int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.isConnected()) {
                int type = activeNetwork.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if (connectionInfo != null) {
                        return 1;
                    }
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Height in pixels of the default display as reported by Display.getSize.
     */
    public int getScreenHeight() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        return height;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Builds newline-separated lines for device id (only when available), app version and OS
     * version, followed by a blank line and the email notes string. For example, it yields "App
     * Version: 3.1.42" and "OS Version: Android 13".
     */
    public String buildDiagnosticsInfo() {
        String diagnosticInfo = "";
        String deviceId = DeviceIdProvider.getDeviceId(context);
        if (deviceId != null) {
            diagnosticInfo += "Device Id: " + deviceId + "\n";
        }
        // If the package lookup fails, the version line still appears with "NoVersion".
        String appVersion = "NoVersion";
        try {
            int currentApiVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "." + currentApiVersion;

        } catch (PackageManager.NameNotFoundException e) {
        }
        if (appVersion != null) {
            diagnosticInfo += "App Version: " + appVersion + "\n";
        }
        String osVersion = getOsVersionString();
        if (osVersion != null) {
            diagnosticInfo += "OS Version: " + osVersion + "\n";
        }
        diagnosticInfo += "\n" + context.getResources().getString(R.string.email_issue_notes) + "\n";
        return diagnosticInfo;
    }

    private String getOsVersionString() {
        return String.format("%s %s", "Android", Build.VERSION.RELEASE);
    }

    /**
     * The path ends with a slash so callers can append a file name directly.
     */
    public String getLogDirectory() {
        return this.context.getFilesDir().toString() + "/CheckPointLog/";
    }

    /**
     * Returns the value of the first exact key match in an &-separated string. For example,
     * "a=1&b=2" with "b" gives "2". Pairs that do not split into exactly two parts are skipped:
     * "c=x=y" gives three parts, and "a=" gives one part because trailing empty strings are
     * dropped, so both are ignored. Returns null when nothing matches.
     */
    public String getQueryParam(String params, String paramName) {
        String[] split = params.split("&");
        for (String param : split) {
            String[] pair = param.split("=");
            if (pair.length == 2) { //should always be in key=value format
                String key = pair[0];
                if (key != null && key.equals(paramName)) {
                    return pair[1];
                }
            }
        }
        return null;
    }
}
