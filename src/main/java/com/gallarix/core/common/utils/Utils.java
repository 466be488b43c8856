/*
 * Provides device, network, package, battery and hashing helpers built on Android system services
 * and a DevicePreferences store, all passed in through the constructor. Many methods are
 * independent one-shot queries. The persisted preferences are the shared state: appendSampleFile,
 * saveConnectivitySample and saveLastConnectedWifiNetworks write to them, and getAnalyzedAppsCount
 * reads from them. Every SHA-256 helper ends in the private InputStream overload, which reads,
 * digests and closes the stream, while SHA-1 identifiers go through convertToHex. The root and
 * MITM checks compare strings against enum constant names, so their key lists and predicates have
 * to hold the same names.
 */
package com.gallarix.core.common.utils;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallarix.core.app_manager.ScanType;
import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.configuration.VPNSettingsProvider;
import com.gallarix.core.policy.enums.RiskLevel;
import com.gallarix.core.shared.model.BasicThreatModel;
import com.gallarix.core.shared.model.ConnectivitySampleParser;
import com.gallarix.core.shared.model.MalwareInfo;

import app.push2.AppScanSummary;
import app.push2.WifiOnlyAppInfo;

import org.apache.commons.collections4.CollectionUtils;

import org.apache.commons.lang3.StringUtils;

import org.apache.commons.lang3.exception.ExceptionUtils;

import wifi.WifiNetwork;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import util.io2.IoUtils;

import app.logging2.SbmLogger;

/**
 * Instance methods depend on the services given to the constructor. The static helpers
 * hasPermissions, isRootProperty and isSDKLibrary use only their arguments.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Utils {
    // The three package constants below are the only names isMTPPackage accepts.
    public static final String BETA_PACKAGE_NAME = "com.lacoon.security.echo";
    public static final String PRODUCTION_PACKAGE_NAME = "com.lacoon.security.fox";
    public static final String GOOD_PACKAGE_NAME = "com.lacoon.security.good";
    // This is the installer package name of the Play Store, which isInstalledFromPlayStore
    // compares against an app's recorded installer.
    public static final String COM_ANDROID_VENDING = "com.android.vending";

    private static final String TAG = Utils.class.getSimpleName();

    // getAPINameFromURL reads this query parameter first and falls back to the last path segment
    // only when it is absent or empty.
    public static final String API_CLASS = "apiClass";
    public static final String CUSTOMER_LOGO_FILE_NAME = "customerLogo.png";


    // The collaborators are injected once and never reassigned, and subclasses can reach the
    // protected ones.
    protected final CommonUtils commonUtils;
    protected final Context context;
    protected final WifiManager wifiManager;
    protected final DevicePreferences persistenceManager;
    // Backs getActiveNetworkInfo and, through it, isConnected, isWifiConnected and
    // getConnectivityType. checkInternetConnectivity looks the service up again from the context
    // instead.
    private final ConnectivityManager connectivityManager;
    private final TelephonyManager telephonyManager;
    private final VPNSettingsProvider vpnSettingsProvider;
    private final NetworkUtils networkUtils;
    protected final PackageManager packageManager;

    // Thresholds for formatLargeNumber, each keyed by the power of 1000 its suffix stands for. A
    // TreeMap is used so floorEntry can find the largest threshold not above a value.
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    // Only stores the collaborators; no service is queried until a method is called.
    public Utils(
            Context context,
            ConnectivityManager connectivityManager,
            WifiManager wifiManager,
            DevicePreferences persistenceManager,
            TelephonyManager telephonyManager,
            VPNSettingsProvider vpnSettingsProvider,
            PackageManager packageManager,
            CommonUtils commonUtils,
            NetworkUtils networkUtils) {

        this.context = context;
        this.connectivityManager = connectivityManager;
        this.wifiManager = wifiManager;
        this.networkUtils = networkUtils;
        this.persistenceManager = persistenceManager;
        this.telephonyManager = telephonyManager;
        this.vpnSettingsProvider = vpnSettingsProvider;
        this.packageManager = packageManager;
        this.commonUtils = commonUtils;
    }

    // ISO-8859-1 encoding yields one byte per char, with unmappable chars becoming a single
    // replacement byte. Passing the string length as the count therefore digests every encoded
    // byte.
    private String calculateSHA1(String textToHash) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(textToHash.getBytes("iso-8859-1"), 0, textToHash.length());

        return convertToHex(digest.digest());
    }

    // Writes two lowercase hex digits per byte, high nibble first, so a 20-byte SHA-1 digest
    // becomes 40 characters.
    private String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // The byte is sign-extended to int before the shift, and the mask removes those bits:
            // byte 0xAB gives 0xA rather than a large value.
            int halfByte = (b >>> 4) & 0x0F;
            int twoHalves = 0;
            // The body runs exactly twice, because the post-increment test sees 0 and continues,
            // then sees 1 and stops. The second pass writes the low nibble assigned at the end of
            // the first pass.
            do {
                buf.append(((0 <= halfByte) && (halfByte <= 9)) ? (char) ('0' + halfByte) : (char) ('a' + (halfByte - 10)));
                halfByte = b & 0x0F;
            } while (twoHalves++ < 1);
        }
        return buf.toString();
    }

    // Returns true only when every listed permission is granted. With no permissions given, the
    // loop is empty and the result is true.
    public static boolean hasPermissions(Context context, String... permissions) {
        // Before Android M, permissions are granted at install time, so there is nothing to check
        // at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w(TAG, "hasPermissions: API version < M, returning true by default");
            return true;
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    // Uses the same two names as getRootKeys and the non-DM-verity part of isRoot. The name must
    // not be null.
    public static boolean isRootProperty(String name) {
        return name.equals("ROOTED") ||
                name.equals(RootDetectionState.RootedNonCommunity.name());
    }

    // Appends to a per-type file in the samples area named after the enum constant, for example
    // connectivity.txt. An empty builder writes nothing, and IO failures are logged rather than
    // thrown.
    public void appendSampleFile(StringBuilder content, SampleType sampleType) {
        if (content.length() > 0) {
            try {
                persistenceManager.appendFileContent("samples", sampleType.name() + ".txt", content.toString());
            } catch (IOException e) {
                SbmLogger.logWarningWithException("Could not append traffic line to file", e);
            }
        }
    }

    // Returns the file's SHA-256 as lowercase hex, or null if the file cannot be opened. The
    // InputStream overload closes the stream.
    public String calculateSHA256(File file) {
        try {
            InputStream inputStream = new FileInputStream(file);
            return calculateSHA256(inputStream);
        } catch (Exception e) {
            SbmLogger.logError(e.getMessage());
        }

        return null;
    }

    // Returns false when the service or an active network is missing, and otherwise the active
    // network's connected state. Unlike isConnected, it does no captive-portal check.
    public boolean checkInternetConnectivity() {
        // This local variable shadows the injected field and fetches the service again from the
        // context, allowing for a null result.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;

        if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }

        if (activeNetwork == null) {
            return false;
        }

        return activeNetwork.isConnected();
    }

    // Copies the whole source, starting at position 0, into dst, creating or truncating it. The
    // finally block closes both channels, even when opening the output fails.
    public void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (outChannel != null) {
                IoUtils.closeQuietly(outChannel);
            }
            IoUtils.closeQuietly(inChannel);
        }
    }

    public String formatDate(long dateTime) {
        return commonUtils.formatDate(dateTime);
    }

    // Formats positive values with one decimal while the whole part is under 10 and none above
    // that: 1500 gives 1.5k, 2000 gives 2k and 123456 gives 123k. Values below 1000, zero and
    // negatives come back as plain digits.
    public String formatLargeNumber(long value) {
        String result = String.valueOf(value);

        if (value > 0) {
            try {
                // floorEntry returns null below 1000, which leaves the plain-number result in
                // place.
                Map.Entry<Long, String> current = suffixes.floorEntry(value);
                if (current != null) {
                    Long divideBy = current.getKey();
                    String suffix = current.getValue();

                    // Counts tenths of the unit: 1500 / (1000 / 10) = 15, so count / 10 is the
                    // whole part and the last digit is the decimal.
                    long count = value / (divideBy / 10L);
                    // Compares floating and integer division: 15 gives 1.5 against 1, so there is
                    // a fraction, while 20 gives 2.0 against 2, so there is none.
                    boolean hasFraction = count / 10.0D != (count / 10);
                    // The decimal is dropped once count reaches 100: 12345 gives count 123, which
                    // formats as 12k.
                    boolean isDoubleValue = count < 100 && hasFraction;

                    if (isDoubleValue) {
                        result = (count / 10.0) + suffix;
                    } else {
                        result = (count / 10) + suffix;
                    }
                }
            } catch (Exception e) {
                SbmLogger.logError("Failed to convert number to formatter text");
            }

        }
        return result;
    }

    // Reads the whole stream as UTF-8 and closes it even when reading throws.
    public String fromIoStream(InputStream inputStream) {
        try {
            return IoUtils.readStringWithCharsetName(inputStream, "UTF-8");
        } finally {
            IoUtils.closeQuietlyInput(inputStream);
        }
    }

    // Returns the apiClass value when it is present. Otherwise it returns the last path segment
    // before any query: a URL with path /v1/getPolicy and query x=1 gives getPolicy. If parsing
    // throws, the result is null.
    public String getAPINameFromURL(String url) {
        String apiName = null;

        try {
            Uri uri = Uri.parse(url);
            String apiClassName = uri.getQueryParameter(API_CLASS);

            if (!TextUtils.isEmpty(apiClassName)) {
                apiName = apiClassName;
            }

            if (apiName == null) {
                // When no slash is followed by a segment character, the pattern does not match and
                // replaceFirst returns the whole URL unchanged.
                apiName = url.replaceFirst(".*/([^/?]+).*", "$1");
            }
        } catch (Exception e) {
            SbmLogger.logError("failed to parse url to get api name");
        }

        SbmLogger.logInfo(String.format("api name is: %s", apiName));

        return apiName;
    }

    public NetworkInfo getActiveNetworkInfo() {
        return connectivityManager.getActiveNetworkInfo();
    }

    // Counts the summary's app ids that have an entry in the persisted analyze-type map. With
    // fullScan every such id counts; otherwise only ids recorded as FULL or POLICY count. A null
    // summary or an empty id list gives 0.
    public int getAnalyzedAppsCount(String status, AppScanSummary appScanSummary, boolean fullScan) {
        int analyzedAppsCount = 0;
        if (appScanSummary != null) {
            Map<String, ScanType> appAnalyzeTypeMap = persistenceManager.getAppAnalyzeTypeMap();
            List<String> appIds = appScanSummary.getAppIds();

            if (CollectionUtils.isNotEmpty(appIds)) {
                for (String appId : appIds) {
                    if (appAnalyzeTypeMap.containsKey(appId)) {
                        if (fullScan) {
                            analyzedAppsCount++;
                        } else {
                            ScanType scanType = appAnalyzeTypeMap.get(appId);

                            if (ScanType.FULL.equals(scanType) || ScanType.POLICY.equals(scanType)) {
                                analyzedAppsCount++;
                            }
                        }
                    }
                }
            }
        }
        return analyzedAppsCount;
    }

    // Returns 0 when the package lookup fails.
    public int getAppVersionCode() {
        int versionCode = 0;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            SbmLogger.logErrorWithException("cant get version code", e);
        }

        return versionCode;
    }

    public String getConnectedWifiSsid() {
        return networkUtils.getConnectedWifiSsid(wifiManager.getConnectionInfo());
    }

    // Reports the active network's type only while it is connected, and 0 otherwise.
    public int getConnectivityType() {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo();
        int activeNetworkType = 0;

        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            activeNetworkType = activeNetworkInfo.getType();
        }

        return activeNetworkType;
    }

    public String getDefaultGatewayIP() {
        return networkUtils.getDefaultGatewayIP();
    }

    @Deprecated
    public String getHashedDeviceId() {
        return vpnSettingsProvider.getSettings().getHashedDeviceId();
    }

    // The identifier is the SHA-1 of the path concatenated with Date.toString of lastModified, so
    // it changes when the file is moved or modified. Because Date.toString uses the default time
    // zone, that zone also affects the text. Returns null on failure.
    public String getIdentifierFromFile(File file) {
        try {
            Date date = new Date(file.lastModified());
            String dateText = date.toString();

            return calculateSHA1(file.getPath() + dateText);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to calculate sha1 from file", e);
        }

        return null;
    }

    // This is the same literal used in getUserAgent. getVersionCodeFromVersionName turns it into
    // 309105825, the version code written there.
    public String getLibraryVersion() {
        return "3.9.1.5825";
    }

    public String getLibraryVersionHeader() {
        return "client-version:" + getLibraryVersion();
    }

    public File getLogsDir() {
        return SbmLogger.getLogDirectory(context);
    }

    // Holds the same six names that isMITMProperty accepts, so a key added to one must also be
    // added to the other for them to agree.
    public List<String> getMiTMKeys() {
        List<String> result = new ArrayList<>();

        result.add(PropertiesConsts.SpecialProperties.ArpPoisoning.name());
        result.add(PropertiesConsts.SpecialProperties.CertificatePinning.name());
        result.add(PropertiesConsts.SpecialProperties.SSLStripping.name());
        result.add(PropertiesConsts.SpecialProperties.RogueAccessPointConnected.name());
        result.add(PropertiesConsts.SpecialProperties.InvalidCertificate.name());
        result.add(PropertiesConsts.SpecialProperties.MitmTLSDowngrade.name());

        return result;
    }

    // Falls back to MD when fromName throws, which includes the case where threat is null.
    public RiskLevel getRiskLevel(BasicThreatModel threat) {
        RiskLevel riskLevel = RiskLevel.MD;

        try {
            riskLevel = RiskLevel.fromName(threat.getRiskLevel());
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to convert risk level", e);
        }

        return riskLevel;
    }

    public List<String> getRootKeys() {
        List<String> result = new ArrayList<>();

        result.add("ROOTED");
        result.add(RootDetectionState.RootedNonCommunity.name());

        return result;
    }

    // Cuts the root-cause message to its first 50 chars only when it is longer than 51. A 51-char
    // message stays whole, a 60-char one becomes 50, and a null throwable gives null.
    public String getShortRootCauseMessage(Throwable throwable) {
        String stacktrace = null;
        if (throwable != null) {
            stacktrace = ExceptionUtils.getRootCauseMessage(throwable);
            if (StringUtils.isNotEmpty(stacktrace)) {
                int maxLength = 50;
                if (stacktrace.length() > maxLength + 1) {
                    stacktrace = stacktrace.substring(0, maxLength);
                }
            }
        }
        return stacktrace;
    }

    // Returns 22 when the package cannot be found.
    public int getTargetSdkVersion() {
        int sdkVersion = 22;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            sdkVersion = applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            SbmLogger.logErrorWithException("Failed to get targetSdkVersion", e);
        }

        return sdkVersion;
    }

    // Appends a product token to the system http.agent property. Because isSDKLibrary returns
    // true, this uses the host format: the library version and version code as literals, then the
    // host package, the ApplicationInfo name and the host application version.
    public String getUserAgent() {
        String userAgent = System.getProperty("http.agent");
        String sdkName = "sbm-sdk";
        String pkgName = context.getPackageName();
        String versionName = "0";
        String versionCode = versionName;

        String userAgentFormat = "%s/%s (host_package:%s; host_name:%s; host_version:%s; version_code:%s;)";

        if (isSDKLibrary()) {
            userAgent = userAgent + " " +
                    String.format(
                        userAgentFormat,
                        sdkName,
                        "3.9.1.5825",
                        pkgName,
                        context.getApplicationInfo().name,
                        commonUtils.getApplicationVersion(),
                        "309105825");

        } else {
            // If the lookup fails, both the version name and the version code stay "0".
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
                versionName = pInfo.versionName;
                versionCode = String.valueOf(pInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                // Ignore
            }

            String appUserAgentFormat = "%s/%s (package:%s; version_code:%s;)";

            userAgent = userAgent + " " + String.format(appUserAgentFormat, "sbm", versionName, pkgName, versionCode);
        }

        return userAgent;
    }

    // Maps a four-part major.minor.patch.build name to an int. A name without exactly four parts,
    // or with a non-numeric part, gives -1.
    public int getVersionCodeFromVersionName(String versionName) {
        String[] parts = versionName.split("\\.");
        int versionCode = -1;

        if (parts.length != 4) {
            SbmLogger.logWarning("versionName (" + versionName + ") can't be parsed (1)");
            return versionCode;
        }

        try {
            int p1 = Integer.parseInt(parts[0]);
            int p2 = Integer.parseInt(parts[1]);
            int p3 = Integer.parseInt(parts[2]);
            int p4 = Integer.parseInt(parts[3]);

            versionCode = 100000000 * p1 +
                (p1 <= 3 && p2 <= 7 && p3 < 1 ? 1000 * p2 *100 + 10000 * p3 : 1000 * p2 * 1000 + 100000 * p3) +
                p4;

            SbmLogger.logVerbose("versionCode = " + versionCode);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("versionName (" + versionName + ") can't be parsed (2)", e);
        }

        return versionCode;
    }

    public boolean isAndroidVersionGreaterOrEqualTo(int sdkVersion) {
        return Build.VERSION.SDK_INT >= sdkVersion;
    }

    public boolean isAndroidVersionLowerThan(int sdkVersion) {
        return Build.VERSION.SDK_INT < sdkVersion;
    }

    // A null receiver only reads the sticky battery broadcast and registers nothing. USB, AC and
    // wireless all count as plugged in, while a missing extra reads as -1 and counts as unplugged.
    public boolean isBatteryConnected() {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (intent != null) {
            int pluggedIn = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            return pluggedIn == BatteryManager.BATTERY_PLUGGED_USB ||
                    pluggedIn == BatteryManager.BATTERY_PLUGGED_AC ||
                    pluggedIn == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        }

        return false;
    }

    // High means strictly above half: level 51 of scale 100 is true, and 50 of 100 is false. A
    // missing broadcast or a zero level gives false.
    public boolean isBatteryHigh() {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = 0;
        int scale = 0;

        if (intent != null) {
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        }

        SbmLogger.logInfo("Battery level is: " + level + ", scale is: " + scale);

        if (level == 0) {
            return false;
        }

        return ((float) level / (float) scale) > 0.5;
    }

    // This overload always includes the captive-portal check.
    public boolean isConnected() {
        return isConnected(true);
    }

    // The result requires an active connected network and, when asked, no captive portal. The
    // captive check still runs when there is no network.
    public boolean isConnected(boolean checkCaptivePortal) {
        NetworkInfo activeNetwork = getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        boolean isCaptiveNetwork = false;

        if (checkCaptivePortal) {
            NetworkUtils.CaptiveResult result = networkUtils.isCaptiveNetwork();
            SbmLogger.logInfo(String.format("Is captive - %s", result.isCaptive()));
            isCaptiveNetwork = result.isCaptive();
        }
        SbmLogger.logVerbose("isConnected", isConnected);

        return isConnected && !isCaptiveNetwork;
    }

    /**
     * Return whether external storage permission is not granted.
     */
    public boolean isExternalStoragePermissionNotGranted() {
        // From Android R onward, this checks for all-files access instead of the legacy write
        // permission.
        boolean granted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            granted = Environment.isExternalStorageManager();
        } else {
            granted = Utils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return !granted;
    }

    // Checks only for null or empty text, not whether the path exists.
    public boolean isFilePathValid(String filePath) {
        return !StringUtils.isEmpty(filePath);
    }

    public boolean isInstalledFromPlayStore(WifiOnlyAppInfo app) {
        String installer = app.getInstaller();
        return StringUtils.isNotEmpty(installer) && COM_ANDROID_VENDING.equals(installer);
    }

    // Uses exact, case-sensitive matches against the enum constant names.
    public boolean isMITMProperty(String propertyName) {
        return PropertiesConsts.SpecialProperties.ArpPoisoning.name().equals(propertyName) ||
                PropertiesConsts.SpecialProperties.CertificatePinning.name().equals(propertyName) ||
                PropertiesConsts.SpecialProperties.SSLStripping.name().equals(propertyName) ||
                PropertiesConsts.SpecialProperties.RogueAccessPointConnected.name().equals(propertyName) ||
                PropertiesConsts.SpecialProperties.InvalidCertificate.name().equals(propertyName) ||
                PropertiesConsts.SpecialProperties.MitmTLSDowngrade.name().equals(propertyName);
    }

    public boolean isMTPPackage(String packageName) {
        return BETA_PACKAGE_NAME.equals(packageName) || PRODUCTION_PACKAGE_NAME.equals(packageName) || GOOD_PACKAGE_NAME.equals(packageName);
    }

    // Accepts everything isMITMProperty accepts, plus the VPN mitigation property.
    public boolean isMitmOrVpnMitigationProperty(String propertyName) {
        return isMITMProperty(propertyName) || PropertiesConsts.SpecialProperties.MitmMitigationVpn.name().equals(propertyName);
    }

    // Lookup is the existence test: NameNotFoundException means the package is not installed.
    // GET_ACTIVITIES only widens the info returned.
    public boolean isPackageInstalled(String packageName) {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isPhonePermissionNotGranted() {
        return !hasPermissions(context, Manifest.permission.READ_PHONE_STATE);
    }

    // Roaming here means the SIM country code differs from the current network's country code. If
    // either code is null, the result is false.
    public boolean isRoaming() {
        return telephonyManager.getSimCountryIso() != null && telephonyManager.getNetworkCountryIso() != null &&
                !telephonyManager.getSimCountryIso().equals(telephonyManager.getNetworkCountryIso());
    }

    // This overload leaves out the DM-verity case.
    public boolean isRoot(String rootReason) {
        return isRoot(rootReason, false);
    }

    // Looks the app up by package name, so a package that is not installed counts as not a system
    // app.
    public boolean isSystemApp(MalwareInfo malwareInfo) {
        return isSystemApp(malwareInfo.getPackageName());
    }

    // True when the text equals a Properties enum name, or one of two system-setting keys written
    // with a trailing colon.
    public boolean isUnsecuredSettings(String settings) {
        PropertiesConsts.Properties[] properties = PropertiesConsts.Properties.values();
        boolean isUnsecuredSettings = false;

        for (PropertiesConsts.Properties tempProperty : properties) {
            if (tempProperty.name().equals(settings)) {
                isUnsecuredSettings = true;
                break;
            }
        }

        if (settings.equals("Settings.System.INSTALL_NON_MARKET_APPS:") ||
                settings.equals("Settings.System.ADB_ENABLED:")) {
            isUnsecuredSettings = true;
        }

        return isUnsecuredSettings;
    }

    // True only for a connected network whose type is TYPE_WIFI.
    public boolean isWifiConnected() {
        NetworkInfo activeNetwork = getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // The TypeToken carries the full generic type, such as a list of strings, which a plain Class
    // cannot express. Parse failures are logged and give null.
    public <T> T loadByTypeFromData(TypeToken<T> type, String data) {
        try {
            Gson gson = new Gson();
            Type json = type.getType();

            return gson.fromJson(data, json);
        } catch (Exception e) {
            SbmLogger.logInfo("Could not load json from data:" + e.getMessage());
        }

        return null;
    }

    // Every mobile variant maps to one label, and any unlisted type falls to Other.
    public String networkTypeToString(int networkType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return "3G";
            case ConnectivityManager.TYPE_WIFI:
                return "Wifi";
            case ConnectivityManager.TYPE_WIMAX:
                return "WinMax";
            case ConnectivityManager.TYPE_DUMMY:
                return "Dummy";
            default:
                return "Other";
        }
    }

    // Records a sample only while the device is unplugged. Each call appends one serialized
    // sample, stamped with the current time, to the connectivity file.
    public void saveConnectivitySample(String connectivityEventType) {
        if (!isBatteryConnected()) {
            StringBuilder connectivitySample = new StringBuilder();
            long timestamp = System.currentTimeMillis();
            connectivitySample.append(
                new ConnectivitySampleParser.ConnectivitySampleBuilder().connectivityChangeEventType(connectivityEventType).timestamp(timestamp).build().toString());

            appendSampleFile(connectivitySample, SampleType.connectivity);
        }
    }

    // Keeps a persisted set of networks with the time each was last seen. The scanned count goes
    // up only the first time a network appears. Records with an empty BSSID or SSID are logged and
    // not stored.
    public void saveLastConnectedWifiNetworks(WifiInfo wifiInfo) {
        long currentTime = System.currentTimeMillis();

        String bssid = wifiInfo.getBSSID();
        String ssid = networkUtils.getConnectedWifiSsid(wifiInfo);

        if (StringUtils.isNotEmpty(bssid) && StringUtils.isNotEmpty(ssid)) {
            WifiNetwork wifiNetwork = new WifiNetwork(currentTime, bssid, ssid);

            // Changes to this set are persisted only through setLastConnectedWifiNetworks below.
            Set<WifiNetwork> networks = persistenceManager.getLastConnectedWifiNetworks();
            if (!networks.contains(wifiNetwork)) {
                int wifiNetworkScanned = persistenceManager.getWifiNetworkScannedCount();
                persistenceManager.setWifiNetworkScannedCount(wifiNetworkScanned + 1);
            } else {
                // The network already exists, so remove the old record and insert the new one (with the new time stamp)
                networks.remove(wifiNetwork);
            }
            // Set.add does not replace an element that is already equal, so the old record must be
            // removed first for the new timestamp to be stored.
            networks.add(wifiNetwork);
            persistenceManager.setLastConnectedWifiNetworks(networks);
        } else {
            SbmLogger.logInfo("wifi network bssid ans ssid are empty. Not saving it to history: " + wifiInfo);
        }
    }

    // DONT_KILL_APP keeps the process alive while the component's enabled state changes.
    public void setComponent(ComponentName componentName, boolean makeEnabled) {
        context.getPackageManager().setComponentEnabledSetting(componentName,
                makeEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Stops all the services declared in this package.
     */
    public void stopAllServices() {
        // If the lookup fails, packageInfo stays null and nothing is stopped.
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.
                getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            SbmLogger.logWarning("Unable to find package details to stop all services.");
        }

        if (packageInfo != null) {
            for (ServiceInfo service : packageInfo.services) {
                try {
                    // Each declared service name is loaded by reflection to build an explicit
                    // intent. A name that cannot be loaded is logged and skipped.
                    context.stopService(new Intent(context, Class.forName(service.name)));
                } catch (ClassNotFoundException e) {
                    SbmLogger.logWarning("Unable to kill " + service.name + " due to " + e.getMessage());
                }
            }
        }
    }

    // Reads in 1 KB chunks, then hex-encodes the digest, and closes the stream in every case. If a
    // read fails, the digest is never encoded and an empty string is returned rather than null.
    private String calculateSHA256(InputStream data) {
        final int BUF_SIZE = 1024;
        MessageDigest md;

        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            SbmLogger.logError(e.getMessage());
            return null;
        }

        byte[] dataBytes = new byte[BUF_SIZE];
        int nread;
        StringBuilder sb = new StringBuilder();

        try {
            while ((nread = data.read(dataBytes)) != -1) {
                md.update(dataBytes, 0, nread);
            }
            byte[] mdbytes = md.digest();

            for (byte mdbyte : mdbytes) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 while
                // keeping the zero pad: byte 0x0a becomes 266, which is hex 10a, then 0a.
                sb.append(Integer.toString((mdbyte & 0xff) + 0x100, 16).substring(1));
            }

        } catch (IOException e) {
            SbmLogger.logError(e.getMessage());
        } finally {
            try {
                data.close();
            } catch (IOException e) {
                SbmLogger.logError(e.getMessage());
            }
        }

        return sb.toString();
    }

    // Fixed at true; getUserAgent chooses its format based on this value.
    public static boolean isSDKLibrary() {
        return true;
    }

    // A disabled DM-verity counts as root only when includeDmverity is true. rootReason must not
    // be null.
    public boolean isRoot(String rootReason, boolean includeDmverity) {
        boolean isRoot = rootReason.equals("ROOTED") ||
                rootReason.equals(RootDetectionState.RootedNonCommunity.name());

        return isRoot || (includeDmverity && rootReason.equals(PropertiesConsts.RootDetectionProperties.DMVerityDisabled.name()));
    }

    // Returns false for packages that are not installed.
    public boolean isSystemApp(String packageName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            return isSystemApp(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }

        return false;
    }

    // Hashes the UTF-8 bytes of the text, and returns null if the conversion to a stream fails.
    public String calculateSHA256(String text) {
        try {
            InputStream inputStream = IoUtils.toInputStream(text, "UTF-8");
            return calculateSHA256(inputStream);
        } catch (Exception e) {
            SbmLogger.logError(e.getMessage());
        }

        return null;
    }

    // Tests ApplicationInfo.FLAG_SYSTEM, which is set for apps installed in the system image.
    public boolean isSystemApp(ApplicationInfo applicationInfo) {
        // System bit 0x00000001
        return ((applicationInfo.flags & 1) != 0);
    }

}
