/*
 * Static entry point that serves two roles. Inside the filtering service process, whose name ends
 * in ":externalONPProcess", it loads the native engine, restores the root CA and feeds localized
 * block pages and settings straight to DnsResponder. In the app process, it binds to
 * TrafficInterceptorManager2 and forwards policy, keys and settings over that binder. App-side
 * state (customer ID, product key, policy, parked device configuration, hashes, certificate name)
 * lives in static fields guarded by the class lock and is replayed into the service each time a
 * binder connects. Service events arrive as package-prefixed broadcasts, are decoded in
 * ServiceToClientEvents and reach the IUrlReputationSdkEvents handler or the VPN event listener on
 * the main thread. currentStatus moves from Not_Initialized through Not_Ready and Ready to
 * Filtering, and an init overload must run before binding, starting or the certificate checks can
 * proceed.
 */
package com.velrino.urlrsdk;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.VpnService;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.security.KeyChain;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.resources2.StringIds;
import app.vpn.result.CgcResultHandler;

import com.velrino.urlrsdk.engines.YaraEngine;
import com.velrino.urlrsdk.manager.URLFInfo;
import com.velrino.urlrsdk.model.ActionResolver;
import com.velrino.urlrsdk.model.Policy;
import com.velrino.urlrsdk.model.PolicyParser;
import com.velrino.urlrsdk.model.StatusResult;
import com.velrino.urlrsdk.model.UrlrInspections;
import com.velrino.urlrsdk.model.UrlrStatistics;
import com.velrino.urlrsdk.model.UrlFilteringStatus;
import com.velrino.urlrsdk.utils.ConfigurationWatcher;
import com.velrino.urlrsdk.utils.EncryptedCertStore;
import com.velrino.urlrsdk.utils.EncryptedPrefs;
import com.velrino.urlrsdk.utils.FileUtils;
import com.velrino.urlrsdk.utils.NetworkStateListener;
import com.velrino.urlrsdk.utils.ConnectivityUtils;
import com.velrino.urlrsdk.utils.NetworkVpnDisconnectWatcher;
import com.velrino.urlrsdk.utils.OtherVPNDisconnectWatcher;
import com.velrino.urlrsdk.utils.ServerLogger;
import com.velrino.urlrsdk.utils.UrlLog;
import com.velrino.vpnsdk.dns.DnsResponder;
import com.velrino.vpnsdk.dns.TrafficInterceptorManager;
import com.velrino.vpnsdk.dns.TrafficInterceptorManager2;
import com.velrino.vpnsdk.interfaces.LogListener;
import com.velrino.vpnsdk.interfaces.VpnEventListener;
import com.velrino.vpnsdk.log.LogController;
import com.velrino.vpnsdk.model.LoginLogDetails;
import com.velrino.vpnsdk.model.OvpnParameters;
import com.velrino.vpnsdk.model.SetupResult;
import com.velrino.vpnsdk.model.VpnGwConfiguration;
import com.velrino.vpnsdk.nemo.NemoFacade;
import com.velrino.vpnsdk.service.NotificationListener;
import com.velrino.vpnsdk.utils.ContextHolder;
import com.velrino.vpnsdk.utils.CrashHandleUtils;
import com.velrino.vpnsdk.utils.CrashLogUtils;
import com.velrino.vpnsdk.utils.ThreadUtils;
import com.velrino.vpnsdk.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import urlscan.UrlScanner;

/**
 *
 * This class is the bridge between your application and our native service.
 *
 */

@Keep
public class UrlReputationSdk {
    private final static String TAG = "UrlReputationSdk";
    /**
     * Resource IDs of the string resources that hold block-page HTML. The resource-ID init
     * overload sets them after checking that each is non-zero. setLocalizedResources reads them
     * with Context.getString, so a value of 0 would fail resource lookup.
     */
    private static int badssl_page_html_asset_id = 0;
    private static int block_page_html_asset_id = 0;
    private static int block_download_html_asset_id = 0;
    private static int block_zero_phishing_asset_id = 0;
    /**
     * Holds the application context only, because setContext always stores
     * getApplicationContext(); no Activity is kept by this static field.
     */
    private static Context mContext;
    /**
     * Optional sink for log lines in the app process. The Log* methods send to it only while
     * logLevel is at least 5.
     */
    private static LogListener externalLogger;
    //volatile! do not change to final
    private static volatile long suppressionTime = TimeUnit.MINUTES.toMillis(1);
    /**
     * Receives app-facing callbacks. The report* helpers call it on the main thread and swallow
     * any Throwable, including the NullPointerException raised when init was given no handler.
     */
    private static volatile IUrlReputationSdkEvents clientHandler;
    /**
     * Binder to the filtering service, set in onServiceConnected and cleared on disconnect. Most
     * app-side calls use it inside try/catch. While it is null the call throws
     * NullPointerException, which is caught and usually logged, so the call does nothing or
     * returns its default.
     */
    private static TrafficInterceptorManager2 mIRemoteService;
    private static VpnEventListener mitmEventListener;
    /**
     * Device configuration JSON that arrived before a binder existed. setupRemoteService replays
     * it once connected and then clears it.
     */
    private static String deviceConfigutationJson = null;

    /**
     * Common name for the root CA. An empty argument to getRootCAFromNative or resetRootCANative
     * falls back to this value, and the app-process init replaces commas in it.
     */
    private static String certificateCommonName = "";

    private static String customerID = null;
    private static Policy policy = null;
    private static String reputationKey = null;
    private static String reputationTokenServer = null;
    private static String URLReputationServer = null;
    private static String FileReputationServer = null;
    /**
     * True only in the service process, where initServiceProcess sets it. Many methods branch on
     * it to call native code directly instead of going through the binder.
     */
    private static boolean serviceProcess = false;
    /**
     * Set before an asynchronous bind is dispatched. It is cleared on connect, on disconnect or
     * when bindService fails, so ensureBinder never starts a second bind while one is pending.
     */
    private static volatile boolean bindStarted;
    /**
     * Wall-clock time of the last onServiceConnected. reconnect treats 0 as never connected and
     * uses this value to measure service uptime.
     */
    private static long bindTime;
    /**
     * Last applied device configuration. setDeviceConfiguration uses it to skip duplicates, and
     * getSafeDnsPolicy uses it as a fallback source.
     */
    static PolicyParser.DeviceConfiguration lastDeviceConfiguration = null;
    private static DomainActionResolver actionResolver = null;
    /**
     * Lifecycle state. Writes happen under the class lock, and the field is volatile so getStatus
     * can read it without locking.
     */
    private static volatile UrlFilteringStatus currentStatus = new UrlFilteringStatus(UrlFilteringStatus.Status.Not_Initialized);
    /**
     * Main-looper handler for delayed work: the 3-second revoke polls, the 500 ms start after
     * binding and the 500 ms rebind.
     */
    private final static Handler UIHandler = new Handler(Looper.getMainLooper());
    private final static String ANDROID_CA_STORE = "AndroidCAStore";

    /**
     * Action suffixes. Each getACTION_* method prefixes one with the host package name, so the
     * action names differ for every app that embeds the library.
     */
    private static final String _ACTION_LOOPBACK_EVENT = ".UrlReputationSdk.ACTION_LOOPBACK_EVENT";
    private static final String _ACTION_BLOCK_EVENT = ".UrlReputationSdk.ACTION_BLOCK_EVENT";
    private static final String _ACTION_BLOCK_EVENT_DOMAIN = ".UrlReputationSdk.ACTION_BLOCK_EVENT_DOMAIN";
    private static final String _ACTION_BLOCK_EVENT_ID = ".UrlReputationSdk.ACTION_BLOCK_EVENT_ID";
    private final static String _ACTION_REVOKED = ".UrlReputationSdk.ACTION_REVOKED";
    private final static String _ACTION_NATIVE_LOAD_FAILED = ".UrlReputationSdk.ACTION_NATIVE_LOAD_FAILED";
    private final static String _ACTION_ENTERPRISE_VPN_DISCONNECTED = ".UrlReputationSdk.ACTION_ENTERPRISE_VPN_DISCONNECTED";
    private static final String _ACTION_START = ".UrlReputationSdk.ACTION_START";

    private static final String _ACTION_SET_MITMM_RESULT = ".UrlReputationSdk.ACTION_SET_MITMM_RESULT";
    private static final String _ACTION_MITMM_START_RESULT = ".UrlReputationSdk.ACTION_MITMM_START_RESULT";
    private static final String _ACTION_MITMM_STATUS_RESULT = ".UrlReputationSdk.ACTION_MITMM_STATUS_RESULT";

    private static final String _ACTION_DISCONNECTED = ".UrlReputationSdk.ACTION_DISCONNECTED";
    private static final String _ACTION_TRUST_FAILED = ".UrlReputationSdk.ACTION_TRUST_FAILED";

    private static final String _ACTION_SAFE_DNS_STATUS_RESULT = ".UrlReputationSdk.ACTION_SAFE_DNS_STATUS_RESULT";
    private static final String _ACTION_SAFE_DNS_FAILURE = ".UrlReputationSdk.ACTION_SAFE_DNS_FAILURE";

    private static final String _ACTION_CGC_RESULT = ".UrlReputationSdk.ACTION_CGC_RESULT";

    /**
     * PEM markers that parseCertificate strips before Base64 decoding. The begin marker includes
     * its newline, so it only matches when followed by "\n".
     */
    public static final String X509_PEM_BEGIN = "-----BEGIN CERTIFICATE-----\n";
    public static final String X509_PEM_END = "-----END CERTIFICATE-----";

    /**
     * Encrypted-preference keys for the enterprise VPN package list and for the switch that
     * enables enterprise detection.
     */
    private static final String ENTERPRISE_VPN_APPS_KEY = "ENTERPRISE_VPN_APPS_KEY";
    private static final String ENTERPRISE_VPN_APPS_ENABLED_KEY = "ENTERPRISE_VPN_APPS_ENABLED_KEY";

    /**
     * Values for what_to_scan in scanFile and scanUri.
     */
    public final static int SCAN_FILE_REPUTATION = 1;
    public final static int SCAN_FILE_YARA = 2;

    //main filter receiver status and MITM messages
    private static final BroadcastReceiver ServiceToClientEvents = new BroadcastReceiver() {
        // Dispatches service broadcasts by comparing the action with each package-prefixed name in
        // turn. MITM and CGC results are tried last, through handleMitmAction and then
        // CgcResultHandler, and anything still unmatched is logged. Status changes happen here
        // under the class lock, while client callbacks are posted to the main thread.
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            String action = intent.getAction();

            LogV(TAG, "onReceive: " + action + " <" + Utils.bundle2String(intent.getExtras()) + ">");

            // The extras carry the blocked domain and an event ID; the ID is -1 when its extra is
            // missing.
            if (getACTION_BLOCK_EVENT(context).equals(action)) {
                String domain = intent.getStringExtra(getACTION_BLOCK_EVENT_DOMAIN(context));
                long id = intent.getLongExtra(getACTION_BLOCK_EVENT_ID(context), -1);

                ThreadUtils.runOnMainThread(() -> reportSecurityEvent(domain, id));

            } else if (getACTION_LOOPBACK_EVENT(context).equals(action)) {
                // Stops the service before the app is told; stop() returns false without side
                // effects if nothing was running.
                stop();

                ThreadUtils.runOnMainThread(() -> reportLoopbackDetected());

            } else if (getACTION_NATIVE_LOAD_FAILED(context).equals(action)) {
                // The forced recompute below drops a Filtering status, and the app then hears
                // nativeLoadFailed.
                synchronized (UrlReputationSdk.class) {
                    LogE(TAG, "Native load failed");
                    updateReadyStatus(true);

                    ThreadUtils.runOnMainThread(() -> reportNativeLoadFailed());
                }
            } else if (getACTION_START(context).equals(action)) {
                synchronized (UrlReputationSdk.class) {
                    // A missing extra defaults to the Started ordinal, so an ACTION_START
                    // broadcast without a result counts as a successful start.
                    final IUrlReputationSdkEvents.OnpState startResult = IUrlReputationSdkEvents.OnpState.fromInt(
                            intent.getIntExtra(getACTION_START(context),
                                    IUrlReputationSdkEvents.OnpState.Started.ordinal()));

                    LogV(TAG, "VPN startResult: " + startResult);
                    // Any non-Started result recomputes status with force, which takes Filtering
                    // back to Ready or Not_Ready. Started sets Filtering directly.
                    if (IUrlReputationSdkEvents.OnpState.Started != startResult) {
                        updateReadyStatus(true);
                    } else {
                        currentStatus = new UrlFilteringStatus(UrlFilteringStatus.Status.Filtering);
                    }

                    ThreadUtils.runOnMainThread(() -> reportOnpStarted(startResult));
                }
            } else if (getACTION_ENTERPRISE_VPN_DISCONNECTED(context).equals(action)) {
                synchronized (UrlReputationSdk.class) {
                    LogD(TAG, "Other VPN disconnected");
                    // While already Filtering, the notice is dropped and the app gets no callback.
                    if (getStatus().getStatus() == UrlFilteringStatus.Status.Filtering) {
                        return;
                    }
                    updateReadyStatus(true);

                    ThreadUtils.runOnMainThread(() -> reportOtherVpnDisconnected());
                }
            } else if (getACTION_REVOKED(context).equals(action)) {
                synchronized (UrlReputationSdk.class) {
                    LogW(TAG, "VPN stopped");
                    // Ready is set first and then recomputed with force, so a missing policy,
                    // customer ID, product key or binder still lands on Not_Ready. The time
                    // captured below starts the polling for another VPN.
                    currentStatus = new UrlFilteringStatus(UrlFilteringStatus.Status.Ready);
                    updateReadyStatus(true);

                    checkRevokeAfterDelay(System.currentTimeMillis());
                }
            } else if (getACTION_SAFE_DNS_STATUS_RESULT(context).equals(action)) {
                // The extra keys are fixed strings shared with the sender, not the
                // package-prefixed names used for actions.
                final boolean on = intent.getBooleanExtra("com.velrino.vpnsdk.dns.EXTRA_ON", false);
                final boolean enabledInPolicy = intent.getBooleanExtra("com.velrino.vpnsdk.dns.EXTRA_ENABLED_IN_POLICY", false);

                ThreadUtils.runOnMainThread(() -> reportSafeDnsStatus(on, enabledInPolicy));

            } else if (getACTION_SAFE_DNS_FAILURE(context).equals(action)) {
                final IUrlReputationSdkEvents.SafeDnsFailure reason = IUrlReputationSdkEvents.SafeDnsFailure.valueOf(intent.getStringExtra("com.velrino.vpnsdk.dns.EXTRA_REASON"));

                ThreadUtils.runOnMainThread(() -> reportSafeDnsFailure(reason));

            } else if (handleMitmAction(intent)) {

            } else if (CgcResultHandler.handleResult(TAG,
                               intent,
                               getVpnEventListener())) {

            } else {
                LogE(TAG, "UNHANDLED intent action: " + action);
            }
        }

        // Polls for another VPN after a revocation, passing the original revoke time to every
        // retry. If more than OtherVPNDisconnectWatcher.CHECK_INTERVAL_MS has passed, polling ends
        // and the app hears inspectionStopped. If no VPN is up yet, it tries again 3 seconds
        // later. Once a VPN is seen, handleRevoke classifies it. Example: checks run at about 0, 3
        // and 6 s, and so on, until the interval is exceeded or a VPN appears.
        private void checkRevokeAfterDelay(long revokeTime) {
            long delay = System.currentTimeMillis() - revokeTime;

            if (delay > OtherVPNDisconnectWatcher.CHECK_INTERVAL_MS) {

                LogD(TAG, "startCheckingRevoke4OtherVPN: no other VPN connection detected after "
                        + delay + "MS");

                notifyOtherVpnCheckStopped();

                return;
            }

            if (!ConnectivityUtils.isVpnConnected(getContext())) {
                scheduleRevokeCheck(revokeTime);
                return;
            }

            // Reached only when a VPN connection appeared within the time window.
            handleRevoke();
        }

        // Registers the watcher for the other VPN going away, then tells the app that inspection
        // stopped because of that VPN.
        private void startVpnWatchAndNotify(boolean isEnterprise) {
            startVPNWatch();

            ThreadUtils.runOnMainThread(() -> reportInspectionStoppedByOtherVpn(isEnterprise));
        }

        private void notifyOtherVpnCheckStopped() {
            ThreadUtils.runOnMainThread(() -> reportInspectionStopped());
        }

        // The parameter is the original revoke time, not a delay. Passing it unchanged keeps the
        // elapsed-time check measured from the revocation.
        private void scheduleRevokeCheck(long checkDelay) {
            UIHandler.postDelayed(
                    () -> checkRevokeAfterDelay(checkDelay),
                    TimeUnit.SECONDS.toMillis(3));
        }

        // Returns true when the action is one of the five MITM actions, even if no listener is
        // set, so the caller stops looking. False leaves the intent for the CGC handler. Each
        // branch reads the listener once under the lock and posts the call to the main thread.
        private boolean handleMitmAction(Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return false;
            }

            LogD(TAG, "handleMITMaction: got " + action);

            if (getACTION_SET_MITMM_RESULT(getContext()).equals(action)) {
                VpnEventListener listener = getVpnEventListener();

                if (null != listener) {
                    ThreadUtils.runOnMainThread(() -> notifySetupResult(listener, intent));
                } else {
                    LogW(TAG, "handleMITMaction: no listener");
                }

                return true;
            }

            if (getACTION_MITMM_START_RESULT(getContext()).equals(action)) {
                VpnEventListener listener = getVpnEventListener();

                if (null != listener) {
                    ThreadUtils.runOnMainThread(() -> notifyStartResult(listener, intent));
                } else {
                    LogW(TAG, "handleMITMaction: no listener");
                }

                return true;
            }

            if (getACTION_DISCONNECTED(getContext()).equals(action)) {
                VpnEventListener listener = getVpnEventListener();

                if (null != listener) {
                    ThreadUtils.runOnMainThread(() -> notifyDisconnected(listener));
                } else {
                    LogW(TAG, "handleMITMaction: no listener");
                }

                return true;
            }

            if (getACTION_TRUST_FAILED(getContext()).equals(action)) {
                VpnEventListener listener = getVpnEventListener();

                if (null != listener) {
                    ThreadUtils.runOnMainThread(() -> listener.onTrustFailed());
                } else {
                    LogW(TAG, "handleMITMaction: no listener");
                }

                return true;
            }

            if (getACTION_MITMM_STATUS_RESULT(getContext()).equals(action)) {
                VpnEventListener listener = getVpnEventListener();

                if (null != listener) {
                    // The status is parsed here, on the receiver thread, from the
                    // EXTRA_RETURN_RESULT string, before the callback is posted.
                    final StatusResult status = StatusResult.valueOf(intent.getStringExtra(Intent.EXTRA_RETURN_RESULT));
                    ThreadUtils.runOnMainThread(() -> notifyStatusResult(listener, status));
                } else {
                    LogW(TAG, "handleMITMaction: no listener");
                }

                return true;
            }

            return false;
        }

        // Decides whether the VPN that replaced this one is an enterprise VPN. With enterprise
        // detection on, a VPN with no identifiable app counts as a system VPN, and a package found
        // in the enterprise set counts as enterprise. Every other case, including detection turned
        // off, reports a non-enterprise VPN after logging the packages.
        private void handleRevoke() {
            LogW(TAG, "handleRevoke: VPN connection detected!");

            List<Pair<Integer, String>> vpnApplications;

            vpnApplications = ConnectivityUtils.getVpnServicePackages(getContext());

            // Defaults to true when the preference was never written.
            final boolean enterpriseVPN = getEnterpriseVPNAppsEnabled();

            if (enterpriseVPN) {
                if (vpnApplications.isEmpty()) {
                    LogD(TAG, "handleRevoke: no other VPN apps detected, assuming system VPN");
                    startVpnWatchAndNotify(false);
                    return;
                }

                // Uses the stored list from device configuration, or the built-in defaults when
                // none is stored.
                Set<String> enterpriseVPNApps = getEnterpriseVPNApps();
                for (Pair<Integer, String> p : vpnApplications) {
                    if (enterpriseVPNApps.contains(p.second)) {
                        LogD(TAG, "Enterprise VPN app detected: " + p.second);
                        startVpnWatchAndNotify(true);
                        return;
                    }
                }
            }

            LogD(TAG, "handleRevoke: no known VPN apps found");
            for (Pair<Integer, String> p : vpnApplications) {
                LogD(TAG, "handleRevoke: VPN app detected: " + p.second);
            }

            startVpnWatchAndNotify(false);
        }

        // Each report* helper forwards one event to the client handler and swallows every
        // Throwable, so a missing handler or a failing app callback cannot break the receiver.
        // They are only reached through runOnMainThread.
        private static void reportSafeDnsStatus(final boolean on, final boolean enabledInPolicy) {
            try {
                getClientHandler().onSafeDNSStatus(on, enabledInPolicy);

            } catch (Throwable t) {
                //ignore
            }
        }

        private static void reportOtherVpnDisconnected() {
            try {
                getClientHandler().otherVPNDisconnected();

            } catch (Throwable t) {
                //ignore
            }
        }

        private static void reportOnpStarted(final IUrlReputationSdkEvents.OnpState OnpState) {
            try {
                getClientHandler().onpStarted(OnpState);

            } catch (Throwable t) {
                //ignore
            }
        }

        private static void reportNativeLoadFailed() {
            try {
                getClientHandler().nativeLoadFailed();

            } catch (Throwable t) {
                //ignore
            }
        }

        private static void reportLoopbackDetected() {
            try {
                getClientHandler().loopbackDetected();

            } catch (Throwable t) {
                //ignore
            }
        }

        private static void reportSecurityEvent(final String domain, final long id) {
            try {
                final IUrlReputationSdkEvents eventsHandler = getClientHandler();
                eventsHandler.securityEvent(domain, id);

            } catch (Throwable t) {
                //ignore
            }
        }

        // The notify* helpers tag each callback with DisconnectReason.MitmMitigation. Setup and
        // start results are decoded from Intent.EXTRA_RETURN_RESULT, and SetupResult.valueOf needs
        // that extra to name one of its constants.
        private static void notifySetupResult(VpnEventListener listener, Intent intent) {
            listener.onSetupResult(VpnEventListener.DisconnectReason.MitmMitigation,
                    SetupResult.valueOf(intent.getStringExtra(Intent.EXTRA_RETURN_RESULT)));
        }

        private static void notifyStartResult(VpnEventListener listener, Intent intent) {
            listener.onStartResult(VpnEventListener.DisconnectReason.MitmMitigation,
                    intent.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
        }

        private static void notifyDisconnected(VpnEventListener listener) {
            listener.onDisconnected(VpnEventListener.DisconnectReason.MitmMitigation);
        }

        private static void notifyStatusResult(VpnEventListener listener, final StatusResult status) {
            listener.onStatusResult(VpnEventListener.DisconnectReason.MitmMitigation,
                    status);
        }

        private static void reportInspectionStopped() {
            try {
                getClientHandler().inspectionStopped();
            } catch (Throwable t) {
                //ignore
            }
        }

        private static void reportSafeDnsFailure(final IUrlReputationSdkEvents.SafeDnsFailure reason) {
            try {
                getClientHandler().onSafeDNSFailure(reason);
            } catch (Throwable t) {
                //ignore
            }
        }

        private static void reportInspectionStoppedByOtherVpn(final boolean isEnterprise) {
            try {
                getClientHandler().inspectionStoppedByOtherVPN(isEnterprise);
            } catch (Throwable t) {
                //ignore
            }
        }
    };

    //Status values for short lived results that are informed once after async method call
    public enum StartResult {
        /**
         * Immediate result codes from startWithResult. Each constant carries a fixed int value and
         * description, and start() reduces them to sr_Success versus anything else.
         */
        sr_Success(0, "Success"),
        sr_Other_VPN_is_ON(1, "Other VPN is ON"),
        sr_Internal_Fail(2, "Internal Fail"),
        sr_Not_Prepared(3, "Not Prepared"),
        sr_Prepare_Exception(4, "Prepare Exception"),
        sr_Customer_Not_Set(5, "Customer Not Set"),
        sr_ProductKey_Not_Set(6, "ProductKey Not Set");

        private final int value;
        private final String description;

        StartResult(int value, String description) {
            this.value = value;
            this.description = description;
        }

        public String description() {
            return description;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Result of needInstallCA. installed means the root CA, or a CA that verifies it, is in the
     * device store. valid means the root and any signer are within their validity dates.
     */
    public static class InstallCheckResult {
        public boolean valid = false;
        public boolean installed = false;

        /**
         * Package-private constructor, so apps only receive instances from needInstallCA.
         */
        InstallCheckResult(boolean selfSigned, boolean installed, boolean valid) {
            this.valid = valid;
            this.installed = installed;
        }
    }

    /**
     * Bundles the root CA with the installed CA that verified it. signerCertificate is null when
     * the root itself is installed or when nothing verified it.
     */
    private static class RootCAInfo {
        final X509Certificate signerCertificate;
        final X509Certificate rootCertificate;
        final boolean installed;

        RootCAInfo(X509Certificate signerCertificate,
                X509Certificate rootCertificate,
                boolean installed) {
            this.signerCertificate = signerCertificate;
            this.rootCertificate = rootCertificate;
            this.installed = installed;
        }
    }

    /**
     * Maximum age of reputation cache entries, 2 days by default. The periodic cleanup subtracts
     * this value plus one hour from the current time.
     */
    private static volatile long reputationCacheMaxAge = TimeUnit.DAYS.toMillis(2);
    /**
     * Threshold for the external logger; only values of 5 or more route log lines to
     * externalLogger.
     */
    private static volatile int logLevel = 5;

    /**
     * Maps category IDs to string resource IDs, filled by an instance initializer in an anonymous
     * subclass. SparseArray keeps its keys sorted, so setLocalizedCategories walks them in
     * ascending order.
     */
    public static final SparseArray<Integer> categoriesLocalizationMap = new SparseArray<Integer>() {
        {
            put(0, StringIds.onp_category_0);
            put(1, StringIds.onp_category_1);
            put(3, StringIds.onp_category_3);
            put(5, StringIds.onp_category_5);
            put(7, StringIds.onp_category_7);
            put(9, StringIds.onp_category_9);
            put(11, StringIds.onp_category_11);
            put(12, StringIds.onp_category_12);
            put(13, StringIds.onp_category_13);
            put(14, StringIds.onp_category_14);
            put(15, StringIds.onp_category_15);
            put(17, StringIds.onp_category_17);
            put(18, StringIds.onp_category_18);
            put(21, StringIds.onp_category_21);
            put(23, StringIds.onp_category_23);
            put(24, StringIds.onp_category_24);
            put(25, StringIds.onp_category_25);
            put(26, StringIds.onp_category_26);
            put(30, StringIds.onp_category_30);
            put(31, StringIds.onp_category_31);
            put(32, StringIds.onp_category_32);
            put(33, StringIds.onp_category_33);
            put(34, StringIds.onp_category_34);
            put(35, StringIds.onp_category_35);
            put(37, StringIds.onp_category_37);
            put(39, StringIds.onp_category_39);
            put(41, StringIds.onp_category_41);
            put(42, StringIds.onp_category_42);
            put(45, StringIds.onp_category_45);
            put(47, StringIds.onp_category_47);
            put(49, StringIds.onp_category_49);
            put(51, StringIds.onp_category_51);
            put(53, StringIds.onp_category_53);
            put(54, StringIds.onp_category_54);
            put(55, StringIds.onp_category_55);
            put(56, StringIds.onp_category_56);
            put(58, StringIds.onp_category_58);
            put(59, StringIds.onp_category_59);
            put(60, StringIds.onp_category_60);
            put(61, StringIds.onp_category_61);
            put(62, StringIds.onp_category_62);
            put(65, StringIds.onp_category_65);
            put(66, StringIds.onp_category_66);
            put(67, StringIds.onp_category_67);
            put(68, StringIds.onp_category_68);
            put(69, StringIds.onp_category_69);
            put(70, StringIds.onp_category_70);
            put(71, StringIds.onp_category_71);
            put(72, StringIds.onp_category_72);
            put(73, StringIds.onp_category_73);
            put(74, StringIds.onp_category_74);
            put(75, StringIds.onp_category_75);
            put(76, StringIds.onp_category_76);
            put(77, StringIds.onp_category_77);
            put(50000032, StringIds.onp_category_50000032);
            put(50000086, StringIds.onp_category_50000086);
            put(51000001, StringIds.onp_category_51000001);
            put(51000002, StringIds.onp_category_51000002);
            put(51000003, StringIds.onp_category_51000003);
            put(51000004, StringIds.onp_category_51000004);
            put(51000005, StringIds.onp_category_51000005);
            put(52000038, StringIds.onp_category_52000038);
            put(52000046, StringIds.onp_category_52000046);
            put(52000047, StringIds.onp_category_52000047);
            put(52000051, StringIds.onp_category_52000051);
            put(52000058, StringIds.onp_category_52000058);
            put(52000069, StringIds.onp_category_52000069);
            put(52000130, StringIds.onp_category_52000130);
            put(52000132, StringIds.onp_category_52000132);
            put(52000136, StringIds.onp_category_52000136);
        }
    };

    /**
     * Single-thread scheduler for the periodic cleanup, created on first use in
     * startCleanerService.
     */
    private static ScheduledExecutorService execService = null;
    /**
     * Last Safe DNS JSON sent successfully by setSafeDns(String). getSafeDnsPolicy prefers it over
     * the device configuration.
     */
    private static String safeDnsConf = null;

    //------------------------logging----------------

    public static void LogD(String tag, String msg) {
        // Each Log* method writes twice. The first write goes to externalLogger when logLevel is
        // at least 5 and a logger is set, otherwise to logcat with the thread name. The second
        // goes to the native file log in the service process, falling back to logcat if that
        // throws, or to UrlLog in the app process.
        LogListener logger;
        if (logLevel >= 5 && (logger = externalLogger) != null) {
            // Listener levels are 1 error, 2 warning, 3 info, 4 debug and 5 verbose, as used
            // across the five Log* methods.
            logger.onLog(4, tag + " " + msg);
        } else {
            Log.d(tag, "<" + ThreadUtils.currentThreadName() + "> " + msg);
        }

        if (serviceProcess) {
            try {
                LogController.logToFile(4, tag + ": " + msg);
            } catch (Throwable err) {
                Log.d(tag, msg);
            }
        } else {
            UrlLog.logD(tag, msg);
        }
    }

    /**
     * Same routing as LogD, at level 1.
     */
    public static void LogE(String tag, String msg) {
        LogListener logger;
        if (logLevel >= 5 && (logger = externalLogger) != null) {
            logger.onLog(1, tag + " " + msg);
        } else {
            Log.e(tag, "<" + ThreadUtils.currentThreadName() + "> " + msg);
        }

        if (serviceProcess) {
            try {
                LogController.logToFile(1, tag + ": " + msg);
            } catch (Throwable err) {
                Log.e(tag, msg);
            }
        } else {
            UrlLog.logE(tag, msg);
        }
    }

    /**
     * Same routing at level 3. Without a listener the logcat write uses Log.d, while the fallback
     * after a file-log failure uses Log.i.
     */
    public static void LogI(String tag, String msg) {
        LogListener logger;
        if (logLevel >= 5 && (logger = externalLogger) != null) {
            logger.onLog(3, tag + " " + msg);
        } else {
            Log.d(tag, "<" + ThreadUtils.currentThreadName() + "> " + msg);
        }

        if (serviceProcess) {
            try {
                LogController.logToFile(3, tag + ": " + msg);
            } catch (Throwable err) {
                Log.i(tag, msg);
            }
        } else {
            UrlLog.logI(tag, msg);
        }
    }

    /**
     * Same routing at level 5.
     */
    public static void LogV(String tag, String msg) {
        LogListener logger;
        if (logLevel >= 5 && (logger = externalLogger) != null) {
            logger.onLog(5, tag + " " + msg);
        } else {
            Log.v(tag, "<" + ThreadUtils.currentThreadName() + "> " + msg);
        }

        if (serviceProcess) {
            try {
                LogController.logToFile(5, tag + ": " + msg);
            } catch (Throwable err) {
                Log.v(tag, msg);
            }
        } else {
            UrlLog.logV(tag, msg);
        }
    }

    /**
     * Same routing at level 2.
     */
    public static void LogW(String tag, String msg) {
        LogListener logger;
        if (logLevel >= 5 && (logger = externalLogger) != null) {
            logger.onLog(2, tag + " " + msg);
        } else {
            Log.w(tag, "<" + ThreadUtils.currentThreadName() + "> " + msg);
        }

        if (serviceProcess) {
            try {
                LogController.logToFile(2, tag + ": " + msg);
            } catch (Throwable err) {
                Log.w(tag, msg);
            }
        } else {
            UrlLog.logW(tag, msg);
        }
    }

    //------------------------broadcast actions----------------

    public static String getACTION_BLOCK_EVENT(Context context) {
        // Each action getter appends a fixed suffix to context.getPackageName(), so sender and
        // receiver must pass contexts of the same package for the names to match. Example: package
        // "a.b" gives "a.b.UrlReputationSdk.ACTION_BLOCK_EVENT".
        return context.getPackageName() + _ACTION_BLOCK_EVENT;
    }

    public static String getACTION_BLOCK_EVENT_DOMAIN(Context context) {
        return context.getPackageName() + _ACTION_BLOCK_EVENT_DOMAIN;
    }

    public static String getACTION_BLOCK_EVENT_ID(Context context) {
        return context.getPackageName() + _ACTION_BLOCK_EVENT_ID;
    }

    public static String getACTION_CGC_RESULT(Context context) {
        return context.getPackageName() + _ACTION_CGC_RESULT;
    }

    public static String getACTION_DISCONNECTED(Context context) {
        return context.getPackageName() + _ACTION_DISCONNECTED;
    }

    public static String getACTION_ENTERPRISE_VPN_DISCONNECTED(Context context) {
        return context.getPackageName() + _ACTION_ENTERPRISE_VPN_DISCONNECTED;
    }

    public static String getACTION_LOOPBACK_EVENT(Context context) {
        return context.getPackageName() + _ACTION_LOOPBACK_EVENT;
    }

    public static String getACTION_MITMM_START_RESULT(Context context) {
        return context.getPackageName() + _ACTION_MITMM_START_RESULT;
    }

    public static String getACTION_MITMM_STATUS_RESULT(Context context) {
        return context.getPackageName() + _ACTION_MITMM_STATUS_RESULT;
    }

    public static String getACTION_NATIVE_LOAD_FAILED(Context context) {
        return context.getPackageName() + _ACTION_NATIVE_LOAD_FAILED;
    }

    public static String getACTION_REVOKED(Context context) {
        return context.getPackageName() + _ACTION_REVOKED;
    }

    public static String getACTION_SAFE_DNS_FAILURE(Context context) {
        return context.getPackageName() + _ACTION_SAFE_DNS_FAILURE;
    }

    public static String getACTION_SAFE_DNS_STATUS_RESULT(Context context) {
        return context.getPackageName() + _ACTION_SAFE_DNS_STATUS_RESULT;
    }

    public static String getACTION_SET_MITMM_RESULT(Context context) {
        return context.getPackageName() + _ACTION_SET_MITMM_RESULT;
    }

    public static String getACTION_START(Context context) {
        return context.getPackageName() + _ACTION_START;
    }

    public static String getACTION_TRUST_FAILED(Context context) {
        return context.getPackageName() + _ACTION_TRUST_FAILED;
    }

    /**
     * Asks the service for the count through computeDelay. Returns 0 if the call fails or there is
     * no binder.
     */
    public static long getActionHistoryCountAfter(long time) {
        LogW(TAG, "getActionHistoryCountAfter called");
        long count = 0;
        synchronized (UrlReputationSdk.class) {
            try {
                count = mIRemoteService.computeDelay(time);
            } catch (Throwable err) {
                LogE(TAG, "getActionHistoryCountAfter: " + err.toString());
            }
        }
        return count;
    }

    /**
     * Starts at most one asynchronous bind. It does nothing before initialization, when a binder
     * already exists, or while a bind is in flight. bindStarted is set under the lock before
     * dispatch, so two callers cannot both bind.
     */
    private static void ensureBinder(boolean notifyApp) {
        synchronized (UrlReputationSdk.class) {
            if (currentStatus.getStatus() == UrlFilteringStatus.Status.Not_Initialized) {
                return;
            }
            if (mIRemoteService != null) {
                return;
            }
            if (bindStarted) {
                return;
            }

            bindStarted = true;
            ThreadUtils.runAsync(() -> performBind(notifyApp, false));
        }
    }

    /**
     * Binds to the filtering service. On connection the binder is stored and cached state is
     * pushed to it. The service is then asked whether its native side runs, and the result is
     * reported to the app or used to restart filtering. notifyApp comes from the first bind in
     * init; startAfterBind comes from a reconnect of a service that was filtering.
     */
    private static void performBind(final boolean notifyApp, final boolean startAfterBind) {

        LogV(TAG, "performBind: start, notifyApp = <" + notifyApp + "> startAfterBind = <" + startAfterBind + ">");

        final long beforeBind = System.currentTimeMillis();

        final ServiceConnection connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                synchronized (UrlReputationSdk.class) {
                    // bindTime feeds the one-minute crash-loop guard in reconnect.
                    bindTime = System.currentTimeMillis();
                    LogV(TAG, "performBind: onServiceConnected " + (bindTime - beforeBind) + " MS, notifyApp = <" + notifyApp + "> startAfterBind = <" + startAfterBind + ">");
                    // setBinder also schedules setupRemoteService, which replays policy, IDs and
                    // settings into the new binder.
                    setBinder(TrafficInterceptorManager2.Stub.asInterface(service));
                    bindStarted = false;
                }

                // Leaves the binder callback thread before making the blocking isRunning call.
                ThreadUtils.runAsync(() -> handleConnected(beforeBind, notifyApp, startAfterBind));
            }

            private void handleConnected(long beforeBind, boolean notifyApp, boolean startAfterBind) {
                boolean alive = false;
                try {
                    // A failed call leaves alive false, which reaches the app as
                    // initFinished(false) and suppresses any restart.
                    alive = mIRemoteService.isRunning();
                } catch (Throwable err) {
                    //ignore
                }

                LogV(TAG, "performBind: connected in " + (System.currentTimeMillis() - beforeBind) + " ms, nativeLoaded=" + alive + ", notifyApp=" + notifyApp);

                // With notifyApp, the app gets initFinished and filtering restarts right after it
                // on the main thread. Without notifyApp, a restart is posted 500 ms later on the
                // main handler, and only when the service reported it is running and
                // startAfterBind is set.
                if (notifyApp) {
                    final boolean vpnAlive = alive;
                    ThreadUtils.runOnMainThread(() -> notifyInitFinished(vpnAlive, startAfterBind));
                } else if (alive && startAfterBind) {
                    UIHandler.postDelayed(() -> startAfterDelay(), 500);
                }
            }

            private void notifyInitFinished(boolean alive, boolean startAfterBind) {
                // clientHandler is used without a null check; init stores whatever handler the app
                // passed.
                clientHandler.initFinished(alive);

                if (alive && startAfterBind) {
                    start(getContext());
                }
            }

            private void startAfterDelay() {
                start(getContext());
            }

            // Both disconnect callbacks unbind this connection and try to bind again through
            // reconnect.
            @Override
            public void onServiceDisconnected(ComponentName name) {
                unbindAndReconnect("onServiceDisconnected", this);
            }

            @Override
            public void onBindingDied(ComponentName name) {
                unbindAndReconnect("onBindingDied", this);
            }
        };

        // When bindService refuses, no callback will arrive, so the flag is cleared here to let a
        // later ensureBinder retry.
        if (!TrafficInterceptorManager.bindService(getContext(), connection)) {
            bindStarted = false;
        }
    }

    /**
     * Rebinds after the service dies. It gives up when the service never connected (bindTime is 0)
     * or connected less than a minute ago, so a service that dies right after each start is not
     * rebound endlessly. Example: a service that connected at t and died at t+30 s is not rebound.
     * If it died at t+5 min, status is recomputed and a bind is posted 500 ms later.
     */
    private static void reconnect(String callerName, boolean startAfterReconnect) {
        if (0 == bindTime) {
            LogE(TAG, callerName + ", bindTime == 0. Never started?");
            return;
        }

        long uptime = System.currentTimeMillis() - bindTime;
        if (uptime < TimeUnit.MINUTES.toMillis(1)) {
            LogE(TAG, callerName + ", uptime < 1 min. Crash loop?");
            return;
        }

        LogE(TAG, callerName + ", uptime " + TimeUnit.MILLISECONDS.toMinutes(uptime) + " min");

        // The binder is already cleared, so this forced recompute yields Not_Ready in the app
        // process.
        updateReadyStatus(true);

        // Posts to the main handler, then moves the bind itself to a worker thread. The rebind
        // never notifies the app and restarts filtering only if it was filtering before.
        UIHandler.postDelayed(
                () -> ThreadUtils.runAsync(() -> performBind(false, startAfterReconnect)),
                500);
    }

    private static void unbindAndReconnect(String callerName, ServiceConnection connection) {
        LogE(TAG, callerName + " !!!!!");
        dumpStatus(callerName);

        // Filtering is checked before the binder is dropped, because reconnect uses that flag to
        // restart the service after rebinding.
        boolean startAfterReconnect = false;
        synchronized (UrlReputationSdk.class) {
            bindStarted = false;

            try {
                // Unbinding throws if the connection is no longer registered; that is ignored.
                getContext().unbindService(connection);
            } catch (Throwable err) {
                //ignore
            }

            // Without a stored binder there is nothing to recover, and no reconnect is attempted.
            if (mIRemoteService == null) {
                LogE(TAG, callerName + ", null == mIRemoteService. Never connected?");
                return;
            }

            mIRemoteService = null;

            if (currentStatus.getStatus() == UrlFilteringStatus.Status.Filtering) {
                // reconnect and start
                startAfterReconnect = true;
            }
        }

        reconnect(callerName, startAfterReconnect);
    }

    /**
     * Called from onServiceConnected while the class lock is held. The replay into the service
     * runs on another thread and takes the lock itself once the caller releases it.
     */
    private static void setBinder(TrafficInterceptorManager2 binder) {
        mIRemoteService = binder;

        ThreadUtils.runAsync(() -> {
                    synchronized (UrlReputationSdk.class) {
                        setupRemoteService();
                    }
                }
        );
    }

    /**
     * Perform all initialization for the library to work inside Urlr OnpUI process
     *
     * @param context Non-null. Any kind of context will be okay, we will get its "application context" element.
     * @return true if no error occurs.
     */
    public static boolean init(Context context, int block_page_html_id, int badssl_page_html_id, int block_download_html_id, int block_zero_phishing_id) {
        // Passes an empty product name and icon, so background initialization derives both from
        // the app's label and icon.
        return init(context, block_page_html_id, badssl_page_html_id, block_download_html_id, block_zero_phishing_id, "", "");
    }

    /**
     * Service-process initialization with the block-page resources. Below API level 21 it sends a
     * native-load-failed broadcast and returns false, and it also returns false for any resource
     * ID of 0. Otherwise it registers for package changes and keeps block pages localized on
     * configuration changes. It then stores the IDs and continues in initServiceProcess.
     */
    public static boolean init(Context context, int block_page_html_id, int badssl_page_html_id, int block_download_html_id, int block_zero_phishing_id, String productName, String productIcon) {
        if (android.os.Build.VERSION.SDK_INT < 21) {
            context.sendBroadcast(new Intent(getACTION_NATIVE_LOAD_FAILED(context)));
            return false;
        }

        if (0 == block_page_html_id) {
            android.util.Log.e(TAG, "block_page_html_id == 0");
            return false;
        }

        if (0 == badssl_page_html_id) {
            android.util.Log.e(TAG, "badssl_page_html_id == 0");
            return false;
        }

        if (0 == block_download_html_id) {
            android.util.Log.e(TAG, "block_download_html_id == 0");
            return false;
        }

        if (0 == block_zero_phishing_id) {
            android.util.Log.e(TAG, "block_zero_phishing_id == 0");
            return false;
        }

        try {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            intentFilter.addDataScheme("package");

            // Registered on the application context, so it is not tied to the caller's lifecycle.
            context.getApplicationContext().
                    registerReceiver(applicationsChanged, intentFilter);

        } catch (Throwable err) {
            android.util.Log.e(TAG, "init: " + err.toString());
        }

        //init localization
        Runnable task = () -> setLocalizedResources(context, true);
        // Re-runs setLocalizedResources in background mode whenever ConfigurationWatcher fires, so
        // locale changes reach the block pages and category names.
        ConfigurationWatcher.register(context, task);

        // Stored before initServiceProcess because its background task calls
        // setLocalizedResources, which reads these IDs.
        UrlReputationSdk.block_page_html_asset_id = block_page_html_id;
        UrlReputationSdk.badssl_page_html_asset_id = badssl_page_html_id;
        UrlReputationSdk.block_download_html_asset_id = block_download_html_id;
        UrlReputationSdk.block_zero_phishing_asset_id = block_zero_phishing_id;

        return initServiceProcess(context, productName, productIcon);

    }

    /**
     * Loads localized block pages and texts into the native responder unless pages from device
     * configuration are in use, then refreshes category names. The zero-phishing page goes to
     * ZeroPhishingManager on the first load and on every background-mode call.
     * ConfigurationWatcher and the fallback in setBlockingPagesFromDC both use background mode.
     */
    private static void setLocalizedResources(Context context, boolean inBackground) {
        synchronized (UrlReputationSdk.class) {
            if (!blockPagesFromDC) {
                // Captured before the assignment below, so it is true only on the first load.
                boolean updateZPBlockPage = null == zeroPhishingBlockAsset;
                zeroPhishingBlockAsset = context.getString(block_zero_phishing_asset_id);

                if (inBackground || updateZPBlockPage) {
                    ZeroPhishingManager.updateBlockPage(context, zeroPhishingBlockAsset);
                }

                DnsResponder.setBlockPages(context.getAssets(),
                        context.getString(StringIds.blocked_blacklisted),
                        context.getString(StringIds.corporate_block),
                        context.getString(StringIds.ssl_blocked_blacklisted),
                        context.getString(StringIds.malicious_application),
                        context.getString(StringIds.malicious_configuration_profile),
                        context.getString(StringIds.malicious_file_blocked),
                        context.getString(StringIds.malicious_file_scanning),
                        context.getString(StringIds.malicious_file_approved),
                        context.getString(block_page_html_asset_id),
                        context.getString(badssl_page_html_asset_id),
                        context.getString(block_download_html_asset_id));
            }
        }

        // Category names are refreshed outside the lock and regardless of blockPagesFromDC.
        setLocalizedCategories(context);
    }

    // not synchronized!
    private static void registerKeyStoreReceiver(Context context) {
        // The trust-store broadcast differs by version: below Android 8.0 the receiver listens for
        // the storage-change action, from 8.0 on for KeyChain.ACTION_TRUST_STORE_CHANGED. Failures
        // are only logged.
        try {
            final IntentFilter intentFilter = new IntentFilter();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                intentFilter.addAction("android.security.STORAGE_CHANGED");
            } else {
                intentFilter.addAction(KeyChain.ACTION_TRUST_STORE_CHANGED);
            }

            context.registerReceiver(sTrustStorageListener, intentFilter);
        } catch (Throwable err) {
            LogE(TAG, "registerKeyStoreReceiver: " + err.toString());
        }
    }

    // not synchronized!
    private static void unregisterKeyStoreReceiver(Context context) {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which is caught and logged.
        try {
            context.unregisterReceiver(sTrustStorageListener);

        } catch (Throwable err) {
            LogE(TAG, "unregisterKeyStoreReceiver: " + err.toString());
        }
    }

    /*
     * Initalization routine for Urlr service process.
     * @param Context or any kind of context will be okay, we will get its "application context" element.
     * @return true if no error occurs.
     */

    private static boolean initServiceProcess(Context context, String productName, String productIcon) {
        // Runs the service-process startup. It loads the native engine, restores the stored root
        // CA, sets up crash handling and moves slow setup into a background task that ends by
        // recomputing status. Repeat calls return true once status has left Not_Initialized.
        ContextHolder.init(context.getApplicationContext());

        synchronized (UrlReputationSdk.class) {
            setContext(context);

            if (currentStatus.getStatus() != UrlFilteringStatus.Status.Not_Initialized) {
                LogW(TAG, "init: Already initialized");
                return true;
            }

            long init = System.currentTimeMillis();

            String processName = getProcessName();

            android.util.Log.d(TAG, "init started: app <" + ServerLogger.getVersion(context)
                    + "> urlfLib <4.4.73.0-SNAPSHOT> process <" + processName + ">");

            // Only a process whose name ends in ":externalONPProcess" is served. Any other process
            // gets false, and nothing else is initialized.
            if (!processName.endsWith(":externalONPProcess")) {
                LogW(TAG, "init: wrong process");
                return false;
            }

            // From here on, the Log* methods try the native file log first and fall back to logcat
            // if it throws.
            serviceProcess = true;

            android.util.Log.d(TAG, "loadNative");

            // On failure the app receives ACTION_NATIVE_LOAD_FAILED, and status stays
            // Not_Initialized.
            if (!TrafficInterceptorManager.loadNative()) {
                getContext().sendBroadcast(new Intent(getACTION_NATIVE_LOAD_FAILED(context)));
                return false;
            }

            LogController.Init(context);

            // Intialize Yara engine object to load the rules.
            YaraEngine.init();

            // set Google breakpad
            String dumpDir = context.getDir("crash_dump", Context.MODE_PRIVATE).getAbsolutePath();
            CrashLogUtils.initGoogleBreakpad(dumpDir);

            CrashHandleUtils.installUncaughtHandler();

            CrashHandleUtils.CrashSendTask sendCrashTask = new CrashHandleUtils.CrashSendTask(context);
            // The crash upload task runs 2 seconds later, off the init path.
            ThreadUtils.scheduleDelayed(sendCrashTask, 2000);

            // initActionResolver
            if (null == actionResolver) {
                actionResolver = new DomainActionResolver();
            }

            //default path for serviceProcess . client process will override
            DnsResponder.setDataPath(getDataPath());

            // Restores a persisted root CA and key, and only when both are non-empty. A PEM that
            // does not parse is wiped. A parseable pair is kept only if Policy.setRootCA accepts
            // it, and wiped otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && EncryptedCertStore.hasCertificates(context)) {
                Pair<String, String> p = EncryptedCertStore.loadCertificates(context);
                if (!TextUtils.isEmpty(p.first) && !TextUtils.isEmpty(p.second)) {
                    if (null == parseCertificate(p.first)) {
                        LogE(TAG, "Invalid SSL root CA");
                        EncryptedCertStore.clearCertificates(context);

                    } else {
                        if (Policy.setRootCA(p.first,
                                p.second)) {
                            EncryptedCertStore.saveCertificates(context, p.first, p.second);
                        } else {
                            EncryptedCertStore.clearCertificates(context);
                        }
                    }
                }
            }

            // Lets the installed-state check re-run whenever the device trust store changes.
            registerKeyStoreReceiver(context);

            // A prepareZP failure is only logged; initialization continues.
            if (!ZeroPhishingManager.prepareZP(context, getZeroPhishingBlockAsset())) {
                LogE(TAG, "ZeroPhishingManager.prepareZP FAILED");
            }

            // Status stays Not_Ready until the background task calls updateReadyStatus(false).
            currentStatus = new UrlFilteringStatus(UrlFilteringStatus.Status.Not_Ready);

            final Runnable backgroundInit = () -> {
                long backgroundBegin = System.currentTimeMillis();
                LogD(TAG, "background init start");
                // An empty product name or icon from the caller is replaced by the app label and a
                // data-URI icon built from the app icon.
                ZeroPhishingManager.setProductCustomization(TextUtils.isEmpty(productName) ? getApplicationZPName(context) : productName,
                        TextUtils.isEmpty(productIcon) ? getApplicationZPIcon(context) : productIcon);

                DnsResponder.setTelemetryProperties(Build.MANUFACTURER + " " + Build.MODEL,
                        ServerLogger.getVersion(context), "4.4.73.0-SNAPSHOT",
                        Build.VERSION.SDK_INT,
                        "Android");

                // Loads the SSL allowlist asset "ssldb" together with the app's data path.
                DnsResponder.setSSLWhitelist(context.getAssets(), "ssldb", getDataPath(), "4.4.73.0-SNAPSHOT");

                URLFInfo.updateLocation(context);

                // Background mode is off here, so the zero-phishing page is handed to
                // ZeroPhishingManager only if none was loaded before.
                setLocalizedResources(context, false);

                updateSSLInspectionApps();

                startCleanerService();

                // Not forced, so if filtering has started in the meantime the Filtering status is
                // kept.
                updateReadyStatus(false);

                LogD(TAG, "background init end " + (System.currentTimeMillis() - backgroundBegin));
            };
            // Init returns before this task finishes; callers see Not_Ready until it ends.
            ThreadUtils.runAsync(backgroundInit);

            init = System.currentTimeMillis() - init;

            LogD(TAG, "init finished: " + init + " MS dev <" + Build.MANUFACTURER + " " + Build.MODEL
                    + " " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")> app <" + ServerLogger.getVersion(context)
                    + "> urlfLib <4.4.73.0-SNAPSHOT> nemo <" + NemoFacade.getNemoVersion()
                    + "> process <" + processName + ">");

            logStorageSpace();
            logBatteryLevel(context);
            logTetheringConfiguration();
        }

        return true;
    }

    /**
     * Applies device configuration JSON to the service. Without a binder the JSON is parked for
     * setupRemoteService. JSON that fails to parse, or parses to a configuration equal to the last
     * applied one, changes nothing. Otherwise the configuration becomes the last one, is applied
     * to the given policy and is then pushed setting by setting, each call failing on its own.
     */
    private static void setDeviceConfiguration(final String json,
            final Policy policy) {
        synchronized (UrlReputationSdk.class) {
            if (null == mIRemoteService) {
                deviceConfigutationJson = json;
                return;
            }

            PolicyParser.DeviceConfiguration config = PolicyParser.parseDeviceConfiguration(json);
            if (null == config) {
                return;
            }

            // Equality is decided by isSameConfiguration, not by comparing the raw JSON.
            if (lastDeviceConfiguration != null
                    && lastDeviceConfiguration.isSameConfiguration(config)) {
                LogD(TAG, "setDeviceConfiguration not changed");
                return;
            }

            PolicyParser.dumpDeviceConfiguration(json);

            lastDeviceConfiguration = config;

            // Applied to the policy object passed in; setPolicy calls this method before it copies
            // that policy.
            if (policy != null) {
                policy.applyDeviceConfiguration(config);
            }

            // The plain DNS fallback is sent only when both an IPv4 and an IPv6 address are
            // present.
            if (!TextUtils.isEmpty(config.dnsPlainFallbackIpv4) &&
                    !TextUtils.isEmpty(config.dnsPlainFallbackIpv6)) {
                setDNSPlainFallback(config.dnsPlainFallbackIpv4, config.dnsPlainFallbackIpv6);
            }
            setForceSafeSearch(config.forceSafeSearch);

            setAntiBullying(config.blockInappropriateLanguage, config.inappropriateLanguageWords);

            // -1 marks an unset threshold, which is then not sent.
            if (-1 != config.blockDownloadRiskLevelThreshold) {
                setDownloadMaxRisk(config.blockDownloadRiskLevelThreshold);
            }

            if (-1 != config.zpBlockThresholdRisk) {
                setZPMaxRisk(config.zpBlockThresholdRisk);
            }

            // Sent only when all three keys are non-empty, as checked inside setZPServiceKeys.
            setZPServiceKeys(config.zpCloudClientId,
                    config.zpCloudClientAccessKey,
                    config.zpReputationClientKey);

            setEnterpriseVPNApps(config.conditionalAccess);

            // App exceptions go in as the first list and subnet exceptions as the second.
            setExcluded(config.appExceptions, config.subnetExceptions);

            // Custom pages are sent only when all four are present.
            if (config.hasAllCustomPages()) {
                setBlockingPagesFromDC(config.customGeneralPage,
                        config.customBadSslPage,
                        config.customDownloadPage,
                        config.customZpPage);
            }

            // A missing Safe DNS section is only logged; nothing is sent for it.
            if (null != config.safeDnsConfig) {
                setSafeDns(config.safeDnsConfig);
            } else {
                LogE(TAG, "SafeDNS configuration is null!");
            }

            String demoUrl = config.phishingDemoUrl;
            if (null != demoUrl) {
                setDCUrlReputation(demoUrl);
            }
        }
    }

    /**
     * Forwards the download risk threshold through setProtocolVersion. With no binder, the
     * NullPointerException is caught and logged.
     */
    private static void setDownloadMaxRisk(int threshold) {
        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.setProtocolVersion(threshold);

            } catch (Throwable err) {
                LogE(TAG, "setDownloadMaxRisk: " + err.toString());
            }
        }
    }

    /**
     * Sends both exception lists in one updateRules call.
     */
    private static void setExcluded(List<String> ipRules,
            List<String> hostnameRules) {
        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.updateRules(ipRules, hostnameRules);

            } catch (Throwable err) {
                LogE(TAG, "setExcluded: " + err.toString());
            }
        }
    }

    /**
     * Stores the list in encrypted preferences under the same array-object lock that
     * getEnterpriseVPNApps takes. A null or empty list makes later reads fall back to the built-in
     * defaults.
     */
    private static void setEnterpriseVPNApps(List<String> apps) {
        synchronized (defaultEnterpriseVPNApps) {
            EncryptedPrefs.putStringList(ENTERPRISE_VPN_APPS_KEY, apps);
        }
    }

    /**
     * Serializes the word list into a JSON array by wrapping each word in double quotes and
     * joining with commas, then sends it with the flag. Example: words a and b give ["a","b"]; an
     * empty collection gives [].
     */
    private static void setAntiBullying(boolean enabled,
            Collection<String> blackList) {
        StringBuffer sb = new StringBuffer();

        sb.append('[');

        boolean first = true;
        for (String word : blackList) {
            if (!first) {
                sb.append(',');
            }
            first = false;

            sb.append("\"");
            sb.append(word);
            sb.append("\"");
        }

        sb.append(']');

        String json = sb.toString();

        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.setAntiBullying(enabled, json);

            } catch (Throwable err) {
                LogE(TAG, "setAntiBullying: " + err.toString());
            }
        }
    }

    /**
     * Sends the safe-search flag through the service's setLoggingEnabled call.
     */
    private static void setForceSafeSearch(boolean enabled) {
        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.setLoggingEnabled(enabled);

            } catch (Throwable err) {
                LogE(TAG, "setForceSafeSearch: " + err.toString());
            }
        }
    }

    /**
     * Both addresses go in one addRedirect call, IPv4 first.
     */
    private static void setDNSPlainFallback(String ipv4, String ipv6) {
        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.addRedirect(ipv4, ipv6);

            } catch (Throwable err) {
                LogE(TAG, "setDNSFallback: " + err.toString());
            }
        }
    }

    /**
     * Sends the zero-phishing risk threshold through setRetryCount.
     */
    private static void setZPMaxRisk(int threshold) {
        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.setRetryCount(threshold);

            } catch (Throwable err) {
                LogE(TAG, "setZPMaxRisk: " + err.toString());
            }
        }
    }

    private static void setZPServiceKeys(@Nullable String clientId,
            @Nullable String clientAccessKey,
            @Nullable String reputationKey) {
        // If any key is empty, nothing is sent.
        if (TextUtils.isEmpty(clientId)
                || TextUtils.isEmpty(clientAccessKey)
                || TextUtils.isEmpty(reputationKey)) {
            return;
        }

        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.addRoute(clientId, clientAccessKey, reputationKey);

            } catch (Throwable err) {
                LogE(TAG, "setZPServiceKeys: " + err.toString());
            }
        }
    }

    /**
     * Writes the four page bodies to files and hands their paths to the service through
     * matchesRule. If the service returns false, block pages go back to the localized built-ins:
     * DC pages are switched off and setLocalizedResources reloads in background mode.
     */
    private static void setBlockingPagesFromDC(String customGeneralPage,
            String customBadSslPage,
            String customDownloadPage,
            String customZpPage) {
        synchronized (UrlReputationSdk.class) {
            try {
                String customGeneralPage_ = FileUtils.saveToFile(getContext(), "block", customGeneralPage, true);
                String customBadSslPage_ = FileUtils.saveToFile(getContext(), "badssl", customBadSslPage, true);
                String customDownloadPage_ = FileUtils.saveToFile(getContext(), "download", customDownloadPage, true);
                String customZpPage_ = FileUtils.saveToFile(getContext(), "zero", customZpPage, true);

                if (!mIRemoteService.matchesRule(customGeneralPage_,
                        customBadSslPage_,
                        customDownloadPage_,
                        customZpPage_)) {
                    useBlockPagesFromDC(false);
                    setLocalizedResources(getContext(), true);
                }

            } catch (Throwable err) {
                LogE(TAG, "setBlockingPagesFromDC: " + err.toString());
            }
        }
    }

    // not synchronized!
    public static Pair<String, X509Certificate> getRootCAFromNative(String cn) {

        // Serves service-process callers. An empty name falls back to the stored common name. The
        // native root CA PEM is parsed, and a parseable PEM is saved with the private key to the
        // encrypted store in the background, but only when the store is empty.
        cn = TextUtils.isEmpty(cn) ? certificateCommonName : cn;

        String rootCA = DnsResponder.getRootCA(cn);

        X509Certificate cert = parseCertificate(rootCA);
        if (null != cert) {
            ThreadUtils.runAsync(() -> {
                synchronized (UrlReputationSdk.class) {
                    if (!EncryptedCertStore.hasCertificates(getContext())) {
                        EncryptedCertStore.saveCertificates(getContext(),
                                rootCA,
                                DnsResponder.getPrivateKey());
                    }
                }
            });
        }

        // The PEM is returned even when parsing failed, paired with a null certificate.
        return new Pair<>(rootCA, cert);
    }

    /**
     * Fetches and parses the root CA. The service process gets it straight from native code; the
     * app process gets a PEM from the service via lookupDomainInfo. Any failure, including a
     * missing binder, yields null.
     */
    private static X509Certificate getRootCA() {
        X509Certificate cert;
        try {
            cert = serviceProcess ? getRootCAFromNative(certificateCommonName).second
                    : parseCertificate(mIRemoteService.lookupDomainInfo(certificateCommonName));
        } catch (Throwable err) {
            LogE(TAG, "getRootCA: " + err.toString());
            cert = null;
        }
        return cert;
    }

    /**
     * Check if the UrlReputation service's root certificate is actually installed on device
     *
     * @return null on error, otherwise the check result.
     */
    public static InstallCheckResult needInstallCA() {
        // Checks whether the device trusts the root CA and whether it and its signer are within
        // their dates. App-process callers must have initialized and must not be on the main
        // thread, because the work makes binder calls. They get null while the binder is missing.
        // A null result can also mean no root CA was obtained.
        synchronized (UrlReputationSdk.class) {
            if (!serviceProcess) {
                if (currentStatus.getStatus() == UrlFilteringStatus.Status.Not_Initialized) {
                    LogE(TAG, "needInstallCA: init not called? currentStatus = " + currentStatus.toString());
                    throw new IllegalStateException("init not called? currentStatus = " + currentStatus.toString());
                }

                if (ThreadUtils.isMainThread()) {
                    LogE(TAG, "needInstallCA: called on UI thread");
                    throw new IllegalStateException("needInstallCA: called on UI thread");
                }

                if (null == mIRemoteService) {
                    LogE(TAG, "needInstallCA: bind not finished");
                    return null;
                }
            }

            // This call also switches SSL inspection on or off to match the installed state.
            RootCAInfo certInfo = getRootCAAndUpdateInstalledStatus();

            if (null == certInfo) {
                LogE(TAG, "needInstallCA: failed to get certInfo");
                return null;
            }

            final X509Certificate root = certInfo.rootCertificate;

            if (null == root) {
                LogE(TAG, "needInstallCA: failed to get X509Certificate");
                return null;
            }

            InstallCheckResult result = new UrlReputationSdk.InstallCheckResult(isSelfSigned(root),
                    certInfo.installed,
                    checkX509Validity(certInfo.rootCertificate));

            // The signer's dates are checked only while the root itself is valid, so an expired
            // root or an expired signer makes valid false.
            if (result.valid) {
                X509Certificate signer = certInfo.signerCertificate;
                if (null != signer) {
                    result.valid = checkX509Validity(signer);
                }
            }

            return result;
        }
    }

    /**
     * Unlike the synchronous check, this may be called on any thread. The check runs on a worker,
     * and the result, possibly null, comes back on the main thread. It throws immediately if init
     * was not called.
     */
    public static void needInstallCAAsync(NeedInstallCACallback onResult) {
        if (currentStatus.getStatus() == UrlFilteringStatus.Status.Not_Initialized) {
            LogE(TAG, "needInstallCAAsync: init not called? currentStatus = " + currentStatus.toString());
            throw new IllegalStateException("init not called? currentStatus = " + currentStatus.toString());
        }

        Runnable backCall = () -> {
            InstallCheckResult result = needInstallCA();
            Runnable setResult = () -> onResult.onResult(result);
            ThreadUtils.runOnMainThread(setResult);
        };

        ThreadUtils.runAsync(backCall);
    }

    /**
     * checkValidity throws only these two exceptions, so this returns false exactly when the
     * current time is outside the certificate's validity dates.
     */
    private static boolean checkX509Validity(X509Certificate cert) {
        try {
            //check date validity
            cert.checkValidity();
            return true;

        } catch (CertificateNotYetValidException e) {
            LogW(TAG, "checkX509Validity: <" + cert.getSubjectDN() + "> " + e.toString());

        } catch (CertificateExpiredException e) {
            LogW(TAG, "checkX509Validity: <" + cert.getSubjectDN() + "> " + e.toString());
        }

        return false;
    }

    /**
     * The single place where the installed state is applied. If there is no root CA, SSL
     * inspection is turned off and null is returned; otherwise inspection follows whether the
     * device trusts the CA. It runs after binding, after trust-store changes, after CA resets and
     * in the public checks.
     */
    private static RootCAInfo getRootCAAndUpdateInstalledStatus() {
        synchronized (UrlReputationSdk.class) {
            X509Certificate cert = getRootCA();

            if (null == cert) {
                LogW(TAG, "getRootCAAndUpdateInstalledStatus: cert == null, serviceProcess=<" + serviceProcess + ">");

                enableSSLInspection(false);
                return null;
            }

            Pair<X509Certificate, Boolean> installed = isCertificateInstalled(cert);

            LogV(TAG, "getRootCAAndUpdateInstalledStatus: <" + cert.getSubjectDN() + "> rootCAInstalled = " + installed.second);

            enableSSLInspection(installed.second);
            return new RootCAInfo(installed.first, cert, installed.second);
        }
    }

    private static void enableSSLInspection(boolean enabled) {
        synchronized (UrlReputationSdk.class) {
            LogD(TAG, "enableSSLInspection: " + enabled);

            // Unlike the serviceProcess flag, isServiceProcess checks the process name on every
            // call.
            if (isServiceProcess()) {
                DnsResponder.enableSSLInspection(enabled);

            } else {
                try {
                    mIRemoteService.enableSslInspection(enabled);

                } catch (Throwable err) {
                    LogE(TAG, "enableSSLInspection: " + err.toString());
                }
            }
        }
    }

    /**
     * Makes native code generate a fresh root CA. In the background it then replaces the stored CA
     * and key with the new pair and reapplies the installed state. An empty name uses the stored
     * common name, and the PEM is returned even if it does not parse.
     */
    public static Pair<String, X509Certificate> resetRootCANative(String cn) {

        LogD(TAG, "resetRootCANative");

        cn = TextUtils.isEmpty(cn) ? certificateCommonName : cn;

        String rootCA = DnsResponder.resetRootCA(cn);

        X509Certificate cert = parseCertificate(rootCA);
        if (null != cert) {
            ThreadUtils.runAsync(() -> {
                synchronized (UrlReputationSdk.class) {
                    if (EncryptedCertStore.hasCertificates(getContext())) {
                        EncryptedCertStore.clearCertificates(getContext());
                    }

                    EncryptedCertStore.saveCertificates(getContext(),
                            rootCA,
                            DnsResponder.getPrivateKey());

                    getRootCAAndUpdateInstalledStatus();
                }
            });
        }

        return new Pair<>(rootCA, cert);
    }

    /**
     * Check whether our root certificate is installed on the device, either directly
     * or through one of the installed CAs which can verify it.
     *
     * @return Pair.first is the installed signing CA (null if none),
     * Pair.second flag which states if certificate installed onto device or not.
     */

    private static Pair<X509Certificate, Boolean> isCertificateInstalled(X509Certificate cert) {
        // Has three outcomes. If the exact certificate is in the device store, the result is
        // (null, true). If an installed CA verifies its signature, the result is (that CA, true).
        // Otherwise the result is (null, false). A self-signed CA that is not found by alias has
        // no other signer, so the search is skipped, and any exception ends the check as not
        // installed.
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_CA_STORE);

            if (keyStore != null) {
                keyStore.load(null, null);

                // getCertificateAlias matches by certificate equality and returns null when there
                // is no match.
                String alias = keyStore.getCertificateAlias(cert);

                if (!TextUtils.isEmpty(alias)) {
                    LogD(TAG, "isCertificateInstalled: Our certificate already installed: " + alias);

                    return new Pair<>(null, true);
                }

                if (isSelfSigned(cert)) {
                    LogW(TAG, "isCertificateInstalled: Our certificate self signed, not looking for signers");
                    return new Pair<>(null, false);
                }

                LogI(TAG, "Our certificate not self signed, looking for signers <" + cert.getSubjectX500Principal() + "> <" + cert.getIssuerX500Principal() + ">");

                // Tries every installed CA's public key. verify throws on a mismatch, and the
                // first key that verifies wins.
                Enumeration aliases = keyStore.aliases();
                while (aliases.hasMoreElements()) {
                    alias = (String) aliases.nextElement();
                    X509Certificate tempCert = (X509Certificate) keyStore.getCertificate(alias);

                    //try to verify our certificate with each installed CA
                    PublicKey key = tempCert.getPublicKey();

                    try {
                        cert.verify(key);

                        LogD(TAG, "isCertificateInstalled: Our certificate signed by: " + tempCert.getSubjectX500Principal());
                        return new Pair<>(tempCert, true);
                    } catch (Throwable err) {
                        //skip
                    }
                }
            }
        } catch (Throwable err) {
            LogE(TAG, "isCertificateInstalled: " + err.toString());
        }

        LogD(TAG, "isCertificateInstalled: not installed");
        return new Pair<>(null, false);
    }

    /**
     * Compares subject and issuer names only; the signature is not checked.
     */
    private static boolean isSelfSigned(X509Certificate cert) {
        return cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal());
    }

    /**
     * Parses a PEM string into an X.509 certificate by removing the markers and Base64-decoding
     * the rest. Returns null for empty input or any decoding or parsing failure.
     */
    public static X509Certificate parseCertificate(String pem) {
        if (TextUtils.isEmpty(pem)) {
            return null;
        }

        pem = pem.replace(X509_PEM_BEGIN, "")
                .replace(X509_PEM_END, "");

        try {
            byte[] raw = android.util.Base64.decode(pem, android.util.Base64.DEFAULT);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            return (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(raw));

        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Get intent for installation of our specified org certificate.
     *
     * @param context
     * @return null if error occurs (e.g. not inited), otherwise intent to start activity.
     */
    public static Intent getCertificateInstallIntent(Context context) {
        // Builds a KeyChain install intent for the root CA. It throws on the main thread, and in
        // the app process before init. It returns null when the binder is missing, no CA is
        // available, the CA is already trusted, the CA is not self-signed, or the intent cannot be
        // built.
        if (ThreadUtils.isMainThread()) {
            LogE(TAG, "getCertificateInstallIntent: called on UI thread");
            throw new IllegalStateException("getCertificateInstallIntent: called on UI thread");
        }

        synchronized (UrlReputationSdk.class) {
            if (!serviceProcess) {
                if (currentStatus.getStatus() == UrlFilteringStatus.Status.Not_Initialized) {
                    LogE(TAG, "getCertificateInstallIntent: init not called? currentStatus = " + currentStatus.toString());
                    throw new IllegalStateException("init not called? currentStatus = "
                            + currentStatus.toString());
                }

                if (null == mIRemoteService) {
                    LogE(TAG, "getCertificateInstallIntent: bind not finished");
                    return null;
                }
            }

            RootCAInfo certInfo = getRootCAAndUpdateInstalledStatus();
            if (null == certInfo) {
                LogE(TAG, "getCertificateInstallIntent: failed to get certInfo");
                return null;
            }

            if (certInfo.installed) {
                LogV(TAG, "getCertificateInstallIntent: certificate already installed");
                return null;
            }

            final X509Certificate cert = certInfo.rootCertificate;

            if (null == cert) {
                LogE(TAG, "getCertificateInstallIntent: failed to get X509Certificate");
                return null;
            }

            if (!isSelfSigned(cert)) {
                LogE(TAG, "getCertificateInstallIntent: CA is not self signed");
                return null;
            }

            // Fallback display name, used when the subject DN has no CN part.
            String name = "CP Root Certificate";

            // Takes the first comma-separated DN part containing "CN=", trims it and drops its
            // first three characters. Example: "CN=Example Root, O=Org" yields "Example Root".
            for (String part : certInfo.rootCertificate.getSubjectDN().toString().split(",")) {
                if (part.contains("CN=")) {
                    name = part.trim().substring(3);
                    break;
                }
            }

            try {
                return KeyChain.createInstallIntent()
                        .putExtra(KeyChain.EXTRA_NAME, name)
                        .putExtra(KeyChain.EXTRA_CERTIFICATE, certInfo.rootCertificate.getEncoded());

            } catch (Throwable err) {
                LogE(TAG, "getCertificateInstallIntent: " + err.toString());
            }
        }

        return null;
    }

    /**
     * Runs the check on a worker thread, as the synchronous version requires, and delivers the
     * intent or null on the main thread.
     */
    public static void getCertificateInstallIntentAsync(Context context, CertificateInstallCallback onResult) {
        Runnable backCall = () -> {
            Intent intent = getCertificateInstallIntent(context);
            Runnable setResult = () -> onResult.onResult(intent);
            ThreadUtils.runOnMainThread(setResult);
        };

        ThreadUtils.runAsync(backCall);
    }

    /**
     * Parses DER bytes into a certificate; returns null on failure.
     */
    private static X509Certificate toCertificate(byte[] asn1DerFormat) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            return (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(asn1DerFormat));

        } catch (Throwable err) {
            android.util.Log.e(TAG, "toCertificate: " + err.toString());
        }

        return null;
    }

    /**
     * Calls setMetricsEnabled(false) on the service.
     */
    private static void cleanXDR() {
        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.setMetricsEnabled(false);

            } catch (Throwable err) {
                LogE(TAG, "cleanXDR: " + err.toString());
            }
        }
    }

    /**
     * The service process cleans local XDR records via URLFInfo.cleanXDR(false); the app process
     * calls setMetricsEnabled(false) on the service.
     */
    private static void cleanXDR_OldRecords() {
        synchronized (UrlReputationSdk.class) {
            if (serviceProcess) {
                URLFInfo.cleanXDR(false);
            } else {
                try {
                    mIRemoteService.setMetricsEnabled(false);

                } catch (Throwable err) {
                    LogE(TAG, "cleanXDR_OldRecords: " + err.toString());
                }
            }
        }
    }

    /**
     * Returns the service's isStarted answer, or false on failure.
     */
    public static boolean isEnabledXDR() {
        boolean started = false;
        synchronized (UrlReputationSdk.class) {
            try {
                started = mIRemoteService.isStarted();

            } catch (Throwable err) {
                LogE(TAG, "isEnabledXDR: " + err.toString());
            }
        }
        return started;
    }

    /**
     * App process only; in the service process the call returns and the callback never fires. The
     * hostname argument is also used as a file path. Any file there is deleted first, so the
     * callback gets true only when the service reports success and the file exists again
     * afterwards.
     */
    public static void getXDRInfo(final String hostname, final BooleanResultCallback onResult) {
        if (serviceProcess) {
            return;
        }

        // The result field is written on the worker thread and read by the main-thread callback.
        class SearchTask implements Runnable {
            boolean XDRResult;

            private void deliverXdrResult(final File file, final BooleanResultCallback onResult) {
                LogI(TAG, "getXDRInfo: XDRResult <" + XDRResult + ">  files exists <" + file.exists() + ">");
                onResult.onResult(XDRResult && file.exists());
            }

            @Override
            public void run() {
                synchronized (UrlReputationSdk.class) {
                    XDRResult = false;

                    File file = new File(hostname);

                    if (file.exists()) {
                        file.delete();
                    }

                    try {
                        XDRResult = mIRemoteService.hasBlockedPrefix(hostname);

                    } catch (Throwable err) {
                        LogE(TAG, "getXDRInfo: " + err.toString());
                    }

                    Runnable publishResult = () -> deliverXdrResult(file, onResult);
                    ThreadUtils.runOnMainThread(publishResult);
                }
            }
        }

        Runnable task = new SearchTask();

        ThreadUtils.runInBackground(task);
    }

    /**
     * Returns true when a VPN is up and either no app can be identified for it or it belongs to a
     * package in the enterprise set. Unlike handleRevoke, this ignores the enterprise-detection
     * switch.
     */
    public static boolean isEnterpriseVPNConnected(Context context) {
        if (!ConnectivityUtils.isVpnConnected(context)) {
            return false;
        }

        List<Pair<Integer, String>> vpnApplications;
        vpnApplications = ConnectivityUtils.getVpnServicePackages(getContext());

        // A VPN with no identifiable app counts as enterprise here.
        if (vpnApplications.isEmpty()) {
            return true;
        }

        Set<String> enterpriseVPNApps = getEnterpriseVPNApps();

        for (Pair<Integer, String> p : vpnApplications) {
            if (enterpriseVPNApps.contains(p.second)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The CGC methods need a VPN event listener, since their results come back only through it.
     * Without one they log and return; otherwise TrafficInterceptorManager sends the request.
     */
    public static void getCgcStatus() {
        if (getVpnEventListener() == null) {
            LogE(TAG, "getCgcStatus: no VPN listener");
            return;
        }

        TrafficInterceptorManager.getCgcStatus(getContext());
    }

    /**
     * A non-null listener replaces the current one; a null listener is accepted only when one is
     * already set.
     */
    public static void setupCgc(VpnEventListener listener, OvpnParameters params) {
        if (null != listener) {
            setVpnEventListener(listener);
        } else {
            if (null == getVpnEventListener()) {
                LogE(TAG, "setupCgc: no VPN listener");
                return;
            }
        }

        TrafficInterceptorManager.setupCgc(getContext(), params);
    }

    public static void updateCgcSettings(String settings) {
        if (getVpnEventListener() == null) {
            LogE(TAG, "updateCgcSettings: no VPN listener");
            return;
        }

        TrafficInterceptorManager.updateCgcSettings(getContext(), settings);
    }

    public static void startCgc() {
        if (getVpnEventListener() == null) {
            LogE(TAG, "startCgc: no VPN listener");
            return;
        }

        TrafficInterceptorManager.startCgc(getContext());
    }

    public static void stopCgc() {
        if (getVpnEventListener() == null) {
            LogE(TAG, "stopCgc: no VPN listener");
            return;
        }

        TrafficInterceptorManager.stopCgc(getContext());
    }

    public static void getMitmStatus() {
        if (getVpnEventListener() == null) {
            LogW(TAG, "getMitmStatus: failed to get VPN listener");
            return;
        }

        TrafficInterceptorManager.getMitmMitigationStatus(getContext());
    }

    /**
     * Stores the listener and makes sure a bind is under way before sending the configuration, so
     * results can arrive through ServiceToClientEvents.
     */
    public static void setupMitmMitigation(Context context,
            final VpnGwConfiguration cfg,
            final LoginLogDetails loginCfg,
            VpnEventListener listener,
            char[] password) {
        setVpnEventListener(listener);
        // Does nothing before initialization, when a binder already exists, or while a bind is
        // pending.
        ensureBinder(false);

        TrafficInterceptorManager.setMitmMitigation(context, cfg, loginCfg, password);
    }

    public static void startMitmMitigation() {
        if (getVpnEventListener() == null) {
            LogW(TAG, "startMitmMitigation: failed to get VPN listener");
            return;
        }

        TrafficInterceptorManager.startMitmMitigation(getContext());
    }

    public static void stopMitmMitigation() {
        if (getVpnEventListener() == null) {
            LogW(TAG, "stopMitmMitigation: failed to get VPN listener");
            return;
        }

        TrafficInterceptorManager.stopMitmMitigation(getContext());
    }

    /**
     * Starts risk monitoring service.
     *
     * @param context
     * @return true if the service started successfully.
     */
    public static boolean start(Context context) {
        // Boolean wrapper that logs the detailed result and returns true only for sr_Success.
        final StartResult status = startWithResult(context);

        LogD(TAG, "start: " + status.description());
        return StartResult.sr_Success == status;
    }

    /**
     * Starts filtering after checks in this order: no other app owns an always-on VPN, the VPN
     * app-op is allowed, VpnService.prepare needs no consent, and then, under the lock, customer
     * ID and product key are set. Already filtering counts as success. After a successful start,
     * the bound service receives the cached state again.
     */
    public static StartResult startWithResult(Context context) {
        setContext(context);
        // Removes any watcher left over from a revocation before starting.
        stopVPNWatch();

        if (ConnectivityUtils.isAlwaysOnVpnOwnedByOtherApp(context)) {
            LogE(TAG, "startWithResult: other VPN is always on");
            return StartResult.sr_Other_VPN_is_ON;
        }

        if (!isVPNPermissionGranted(context)) {
            LogE(TAG, "startWithResult: VPN permission not granted (VpnService.prepare WAS NOT CALLED?)");
            return StartResult.sr_Not_Prepared;
        }

        try {
            // A non-null intent means the user has not yet granted VPN consent. The app must
            // launch that intent, and this call returns sr_Not_Prepared.
            Intent intent = VpnService.prepare(context);

            if (intent != null) {
                LogE(TAG, "startWithResult: VpnService.prepare WAS NOT CALLED");
                return StartResult.sr_Not_Prepared;
            }
        } catch (Throwable err) {
            LogE(TAG, "startWithResult: VpnService.prepare <" + err.toString() + ">");
            return StartResult.sr_Prepare_Exception;
        }

        synchronized (UrlReputationSdk.class) {
            LogD(TAG, "startWithResult");
            //  Already started
            if (currentStatus.getStatus() == UrlFilteringStatus.Status.Filtering) {
                LogW(TAG, "startWithResult: already started");
                return StartResult.sr_Success;
            }

            if (null == getCustomerID()) {
                LogE(TAG, "startWithResult: getCustomerID() == null, status : " + currentStatus.toString());
                return StartResult.sr_Customer_Not_Set;
            }

            if (null == getProductKey()) {
                LogE(TAG, "startWithResult: getProductKey() == null, status : " + currentStatus.toString());
                return StartResult.sr_ProductKey_Not_Set;
            }

            // Uses the stored application context, set at the top of this method.
            boolean started = TrafficInterceptorManager.startService(mContext);

            if (started) {
                currentStatus = new UrlFilteringStatus(UrlFilteringStatus.Status.Filtering);

                // Without a binder, the replay happens later in onServiceConnected.
                if (null != mIRemoteService) {
                    setupRemoteService();
                }
            }

            // Diagnostic logging only; the result is already decided.
            LogI(TAG, "startWithResult: isOtherVPNInAlwaysOn " + ConnectivityUtils.isAlwaysOnVpnOwnedByOtherApp(context));
            LogI(TAG, "startWithResult: isONPInAlwaysOn " + ConnectivityUtils.isAlwaysOnVpnOwnedByThisApp(context));
            LogI(TAG, "startWithResult: getVPNLockdown " + ConnectivityUtils.isAlwaysOnVpnLockdown(context));

            try {
                // Logs the restrictions of each user profile; failures here do not affect the
                // result.
                UserManager um = (UserManager) getContext().getSystemService(Context.USER_SERVICE);

                List<UserHandle> profiles = um.getUserProfiles();

                for (UserHandle profile : profiles) {
                    long userSerial = um.getSerialNumberForUser(profile);

                    Bundle restrictionsBundle = um.getUserRestrictions(profile);
                    LogI(TAG, "startWithResult: UserRestrictions <" + userSerial + "> <" + Utils.bundle2String(restrictionsBundle) + ">");
                }
            } catch (Throwable err) {
                LogE(TAG, "UserManager: " + err.toString());
            }

            dumpStatus("startWithResult");

            // Returns sr_Internal_Fail when the service could not be started; status is then
            // unchanged.
            return (started) ? StartResult.sr_Success : StartResult.sr_Internal_Fail;
        }
    }

    /**
     * The async methods here post results to these callbacks on the main thread, except scanFile
     * and scanUri, which hand the callback to UrlScanner.
     */
    public interface StringResultCallback {
        void onResult(String result);
    }

    public interface BooleanResultCallback {
        void onResult(boolean result);
    }

    public interface NeedInstallCACallback {
        void onResult(InstallCheckResult result);
    }

    public interface CertificateInstallCallback {
        void onResult(Intent result);
    }

    public interface ResetRootCACallback {
        void onResult(Intent result);
    }

    //------------------------initialization APIS----------------

    /**
     * Print debug information into default android log for the current status
     *
     * @param caller a string to print in the beginning of the line
     */
    private static void dumpStatus(String caller) {
        // Any status other than Not_Ready gets a one-line log. For Not_Ready, the log also names
        // each missing item that updateReadyStatus requires.
        if (currentStatus.getStatus() != UrlFilteringStatus.Status.Not_Ready) {

            LogD(TAG, caller + ": new status <" + currentStatus.toString() + ">");
            return;

        }

        StringBuilder sb = new StringBuilder();

        sb.append(caller);
        sb.append(": new status <");
        sb.append(currentStatus.toString());
        sb.append(">");

        if (null == getPolicy()) {
            sb.append(" policy <null>");
        }

        if (null == getCustomerID()) {
            sb.append(" customerID <null>");
        }

        if (null == getProductKey()) {
            sb.append(" productKey <null>");
        }

        if (!serviceProcess && null == mIRemoteService) {
            sb.append(" mIRemoteService <null>");
        }

        LogD(TAG, sb.toString());
    }

    /**
     * Stop the risk monitoring service
     *
     * @return true if the service indeed stopped.
     */
    public static boolean stop() {
        // Stops the service when it is running or status says Filtering. A successful stop
        // recomputes status with force, which leaves Filtering.
        synchronized (UrlReputationSdk.class) {
            // The running check asks the system rather than trusting currentStatus, so a running
            // service can be stopped even when status disagrees.
            boolean isRunning = Utils.isServiceRunning(getContext(), TrafficInterceptorManager.class);

            LogD(TAG, "stop, isRunning <" + isRunning + ">");

            if (!isRunning && (currentStatus.getStatus() != UrlFilteringStatus.Status.Filtering)) {
                LogW(TAG, "stop: Not started, can't stop");
                return false;
            }

            boolean stopped = TrafficInterceptorManager.stopService(mContext);

            if (stopped) {
                updateReadyStatus(true);
            }

            dumpStatus("stop");

            return stopped;
        }
    }

    /**
     * Recomputes status from the prerequisites. Unless forced, Filtering is kept. Ready needs
     * policy, customer ID and product key, and in the app process also a binder; any missing item
     * yields Not_Ready. Example: with all three set but a binder that just died, the app process
     * gets Not_Ready and the service process gets Ready.
     */
    private static void updateReadyStatus(boolean force) {
        synchronized (UrlReputationSdk.class) {
            if (!force && currentStatus.getStatus() == UrlFilteringStatus.Status.Filtering) {
                return;
            }

            // getPolicy copies the policy, so this null check also builds a copy.
            if (null != getPolicy() && null != getCustomerID() && null != getProductKey()) {
                if (!serviceProcess && null == mIRemoteService) {
                    currentStatus = new UrlFilteringStatus(UrlFilteringStatus.Status.Not_Ready);
                    return;
                }

                currentStatus = new UrlFilteringStatus(UrlFilteringStatus.Status.Ready);
                return;
            }

            currentStatus = new UrlFilteringStatus(UrlFilteringStatus.Status.Not_Ready);
        }
    }

    /**
     * App process only. Hands the path, scan flags, callback and current binder to UrlScanner. In
     * the service process the call returns at once and the callback never fires.
     */
    public static void scanFile(String file_to_scan, final int what_to_scan, final StringResultCallback onResult) {
        if (serviceProcess) {
            return;
        }

        UrlScanner.scanFileAsync(TAG, file_to_scan, what_to_scan, onResult, mIRemoteService);
    }

    /**
     * Scan file for risk
     *
     * @param fileUri      Uri of content to scan
     * @param onResult callback receiving the result
     */
    public static void scanUri(Uri fileUri, final int what_to_scan, final StringResultCallback onResult) {
        // Same as scanFile, but for content URIs.
        if (serviceProcess) {
            return;
        }

        UrlScanner.scanUriAsync(TAG, fileUri, what_to_scan, onResult, mIRemoteService);
    }

    /**
     * App process only. Saves the rules to a file and passes that path with the binder to
     * UrlScanner.
     */
    public static void setYaraRules(String rules) {
        synchronized (UrlReputationSdk.class) {
            if (!serviceProcess) {
                try {
                    UrlScanner.setYaraRulesAsync(TAG, FileUtils.saveToFile(getContext(), "yara", rules, false),
                            mIRemoteService);

                } catch (Throwable err) {
                    LogE(TAG, "setYaraRules: " + err.toString());
                }
            }
        }
    }

    //---------------------API-------------------------------------------

    public static Context getContext() {
        // Null until init or start has set it.
        synchronized (UrlReputationSdk.class) {
            return mContext;
        }
    }

    public static void setContext(Context context) {
        synchronized (UrlReputationSdk.class) {
            // Always stores the application context.
            mContext = context.getApplicationContext();
        }
    }

    /**
     * Display name for zero-phishing pages: the label resource when set, otherwise the package
     * manager's label, otherwise "".
     */
    private static String getApplicationZPName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (null != applicationInfo && 0 != applicationInfo.labelRes) {
            return context.getString(applicationInfo.labelRes);
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo packageInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            return (String) packageManager.getApplicationLabel(packageInfo);

        } catch (PackageManager.NameNotFoundException e) {
            //ignore
        }

        return "";
    }

    public static String ZPIconFromResource(Context context, int resourceId) {
        // Fixed placeholder data URI, kept when the icon cannot be loaded or encoded.
        String result = "data:image/png;base64,iVBORw0KGgo=";
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // decodeResource returns null for a resource it cannot decode. fitBitmapToSize then
            // returns null, compress throws, and the placeholder is kept.
            Bitmap bitmap = fitBitmapToSize(BitmapFactory.decodeResource(context.getResources(), resourceId),
                    50,
                    50);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            String encoded = Base64.encodeToString(byteArray, Base64.NO_WRAP);
            result = "data:image/png;base64," + encoded;
        } catch (Throwable ignore) {
            //keep the placeholder image
        }

        // The result is wrapped as a CSS url('...') value.
        return "url('" + result + "')";
    }

    /**
     * Scales and center-crops a bitmap to fill width by height. The larger of the two scale
     * factors is used, so both sides reach at least the target, and the other side is cropped
     * around the center. Example: 100x200 to 50x50 gives scale 0.5 and a 100x100 crop starting at
     * y 50, so the result is 50x50.
     */
    private static Bitmap fitBitmapToSize(Bitmap bitmap, int width, int height) {
        if (null == bitmap) {
            return null;
        }

        int currentWidth = bitmap.getWidth();
        int currentHeight = bitmap.getHeight();
        float wScale = width * 1.0f / currentWidth;
        float hScale = height * 1.0f / currentHeight;
        float scale = Math.max(wScale, hScale);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // Source length that maps to the target after scaling, rounded up. The side that set the
        // scale keeps its full length.
        int wToCrop = (int) Math.ceil(width * 1.0f / scale);
        if (wScale == scale) {
            wToCrop = currentWidth;
        }

        int hToCrop = (int) Math.ceil(height * 1.0f / scale);
        if (hScale == scale) {
            hToCrop = currentHeight;
        }

        int xOffset = (currentWidth - wToCrop) / 2;
        int yOffset = (currentHeight - hToCrop) / 2;

        return Bitmap.createBitmap(bitmap, xOffset, yOffset, wToCrop, hToCrop, matrix, true);
    }

    /**
     * Prefers the round icon declared on the application tag of the packaged manifest, otherwise
     * the regular app icon; both are rendered through ZPIconFromResource. Returns "" when there is
     * no application info.
     */
    private static String getApplicationZPIcon(Context context) {
        XmlResourceParser parser = null;
        try {
            // get adaptive icon (usually it's defined in xml/AndroidManifest)
            parser = context.getResources().getAssets().openXmlResourceParser("AndroidManifest.xml");

            while (XmlPullParser.END_DOCUMENT != parser.next()) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("application")) {
                        String roundIconRef = "";

                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if (parser.getAttributeName(i).equals("roundIcon")) {
                                roundIconRef = parser.getAttributeValue(i);
                                // The attribute holds a resource reference; its first character is
                                // dropped and the rest is parsed as the resource ID. A parse
                                // failure falls through to the regular icon.
                                return ZPIconFromResource(context, Integer.parseInt(roundIconRef.substring(1)));
                            }
                        }
                    }
                }
            }

        } catch (Throwable ignore) {
            //fall back to the default icon
        } finally {
            // The parser is closed on every path, including the early return above.
            if (null != parser) {
                parser.close();
            }
        }

        //get default icon from application
        ApplicationInfo applicationInfo = context.getApplicationInfo();

        if (null != applicationInfo) {
            return ZPIconFromResource(context, applicationInfo.icon);
        }

        //else send nothing
        return "";
    }

    /**
     * Case-insensitive lookup of the first stored hash for a package. Returns null for an empty
     * name or no match.
     */
    public static String getApplicationSHA256(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        synchronized (applicationShas) {
            for (Pair<String, String> p : applicationShas) {
                if (p.first.equalsIgnoreCase(packageName)) {
                    return p.second;
                }
            }
        }

        return null;
    }

    /**
     * Replaces the stored package/hash pairs only when the new set differs as a set, then pushes
     * them to the service. Example: the same pairs in another order count as equal, and nothing is
     * sent.
     */
    public static void setApplicationsSHA256(Collection<Pair<String, String>> relevantSHAs) {
        synchronized (applicationShas) {
            if (applicationShas.size() == relevantSHAs.size()
                    && applicationShas.containsAll(relevantSHAs)
                    && relevantSHAs.containsAll(applicationShas)) {
                return;
            }

            applicationShas.clear();
            applicationShas.addAll(relevantSHAs);

            sendApplicationsSHA256ToService();
        }
    }

    /**
     * Splits the pairs into two lists with spitShas4JNI and sends them, only from the app process
     * and only with a binder. When the list is empty, nothing is sent.
     */
    private static void sendApplicationsSHA256ToService() {
        synchronized (applicationShas) {
            if (applicationShas.isEmpty()) {
                return;
            }

            Pair<List<String>, List<String>> p = TrafficInterceptorManager.spitShas4JNI(applicationShas);

            if (!serviceProcess && null != mIRemoteService) {
                try {
                    mIRemoteService.replaceWhitelist(p.first, p.second);

                } catch (Throwable err) {
                    //ignore
                }
            }
        }
    }

    /**
     * Built-in package names treated as enterprise VPN apps when no list has been stored. The
     * array also serves as the monitor for the stored list.
     */
    private final static String[] defaultEnterpriseVPNApps = {
            "com.cisco.anyconnect.vpn.android.avf",
            "com.blackberry.enterprise.bscp",
            "com.velrino.VPN",
            "com.airwatch.tunnel",
            "com.mobileiron.tunnel.android.release",
            "com.fiberlink.maas360.android.maas360vpn",
            "com.f5.edge.client_ics",
            "net.pulsesecure.pulsesecure",
            "com.paloaltonetworks.globalprotect",
            "com.fortinet.forticlient",
            "org.strongswan.android",
            "net.openvpn.openvpn",
            "com.ipsec.vpnclient"
    };

    /**
     * Always returns a fresh set: the stored list if it has entries, otherwise the defaults.
     */
    private static Set<String> getEnterpriseVPNApps() {
        Set<String> vpn_apps = new HashSet<>();

        synchronized (defaultEnterpriseVPNApps) {
            ArrayList<String> vpn_apps_list = EncryptedPrefs.getStringList(ENTERPRISE_VPN_APPS_KEY);

            if (vpn_apps_list == null || vpn_apps_list.isEmpty()) {
                vpn_apps.addAll(Arrays.asList(defaultEnterpriseVPNApps));
            } else {
                vpn_apps.addAll(vpn_apps_list);
            }

            return vpn_apps;
        }
    }

    /**
     * Package-private getters for the reputation endpoints stored by setReputationServer.
     */
    static String getFileReputationServer() {
        synchronized (UrlReputationSdk.class) {
            return FileReputationServer;
        }
    }

    static String getReputationTokenServer() {
        synchronized (UrlReputationSdk.class) {
            return reputationTokenServer;
        }
    }

    static String getURLReputationServer() {
        synchronized (UrlReputationSdk.class) {
            return URLReputationServer;
        }
    }

    /**
     * Get the current set customer ID
     *
     * @return customer ID
     */
    public static String getCustomerID() {
        synchronized (UrlReputationSdk.class) {
            return customerID;
        }
    }

    /**
     * Get the current set product key
     *
     * @return product key
     */
    public static String getProductKey() {
        synchronized (UrlReputationSdk.class) {
            return reputationKey;
        }
    }

    /**
     * Read without locking; the field is volatile.
     */
    public static long getReputationCacheMaxAge() {
        return reputationCacheMaxAge;
    }

    /**
     * Set reputation cache maximum age. Default value is 2 days (TimeUnit.DAYS.toMillis(2))
     *
     * @param maxAgeMillis
     */
    public static void setReputationCacheMaxAge(long maxAgeMillis) {
        // Takes effect at the next periodic cleanup; no range check is applied.
        reputationCacheMaxAge = maxAgeMillis;
    }

    /**
     * In the service process this also sets the native file log level. In the app process only the
     * external-logger threshold changes.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
        if (serviceProcess) {
            try {
                LogController.setLogLevel(level);

            } catch (Throwable err) {
                //ignore
            }
        }
    }

    public static Policy getPolicy() {
        synchronized (UrlReputationSdk.class) {
            // Callers get a copy, so changes they make do not reach the stored policy.
            return (null == policy ? null : policy.copy());
        }
    }

    /**
     * Stores the product key and the three endpoints and recomputes status if it was Not_Ready. It
     * then forwards them to native code or to the service, sending null endpoints as "".
     */
    public static void setReputationServer(String productKey,
            String tokenServer,
            String reputationServer,
            String fileServer) {

        synchronized (UrlReputationSdk.class) {
            reputationKey = productKey;
            reputationTokenServer = tokenServer;
            URLReputationServer = reputationServer;
            FileReputationServer = fileServer;

            if (currentStatus.getStatus() == UrlFilteringStatus.Status.Not_Ready) {
                updateReadyStatus(false);
            }

            // Runs even without a binder. The failure is logged, and setupRemoteService resends
            // the values after connecting.
            setNativeReputationServer();
        }

        dumpStatus("setProductKey");
    }

    /**
     * Same pattern as setReputationServer, for the customer ID.
     */
    public static void setCustomerID(String customer) {
        synchronized (UrlReputationSdk.class) {
            customerID = customer;

            if (currentStatus.getStatus() == UrlFilteringStatus.Status.Not_Ready) {
                updateReadyStatus(false);
            }
            setNativeCustomerID();
        }

        dumpStatus("setCustomerID");
    }

    /**
     * Applies the additional device-configuration JSON first. It then stores a copy of the policy
     * and pushes it to the service only if it changed. Status is recomputed if it was Not_Ready.
     */
    public static void setPolicy(Policy policyJSON, String policyAdditionalJSON) {
        if (TextUtils.isEmpty(policyAdditionalJSON)) {
            LogW(TAG, "setPolicy: policyAdditionalJSON empty");
        } else {
            setDeviceConfiguration(policyAdditionalJSON, policyJSON);
        }

        synchronized (UrlReputationSdk.class) {
            if (setPolicyInternal(policyJSON)) {
                setNativePolicy(policy);
            }

            if (currentStatus.getStatus() == UrlFilteringStatus.Status.Not_Ready) {
                updateReadyStatus(false);
            }
        }
        // Logged outside the lock.
        dumpStatus("setPolicy");
    }

    /**
     * Returns false when the new policy equals the stored one, so an unchanged policy is not
     * resent. The stored value is a copy, so later changes by the caller do not affect it.
     */
    private static boolean setPolicyInternal(Policy policyJSON) {
        //store a copy to protect against further changes by the caller
        if (policy != null && policy.equals(policyJSON)) {
            LogD(TAG, "setPolicy: same policy <" + policy.toString() + ">");
            return false;
        }

        policy = policyJSON.copy();
        LogD(TAG, "setPolicy: <" + policy.toString() + ">");
        return true;
    }

    /**
     * Validates and stores the foreground notification ID and channel, forwarding them only when
     * either changed. A channel that differs only in letter case counts as unchanged. An ID of 0
     * or less, or an empty channel, is rejected.
     */
    public static void setupVPNForegroundNotification(int notificationID,
            String channelID) {
        synchronized (UrlReputationSdk.class) {
            if (TextUtils.isEmpty(channelID)) {
                LogE(TAG, "setupVPNForegroundNotification: invalid channel id <" + channelID + ">");
                return;
            }

            if (notificationID <= 0) {
                LogE(TAG, "setupVPNForegroundNotification: invalid notification id <" + notificationID + ">");
                return;
            }

            if (notificationID != foregroundServiceNotificationID
                    || !channelID.equalsIgnoreCase(foregroundServiceNotificationChannelID)) {
                LogD(TAG, "setupVPNForegroundNotification: <" + notificationID + "> <" + channelID + ">");

                foregroundServiceNotificationID = notificationID;
                foregroundServiceNotificationChannelID = channelID;

                setupVPNForegroundNotificationRemote();
            }
        }
    }

    /**
     * Nothing is forwarded in the service process.
     */
    private static void setupVPNForegroundNotificationRemote() {
        synchronized (UrlReputationSdk.class) {
            if (!serviceProcess) {
                try {
                    mIRemoteService.setAddressFor(foregroundServiceNotificationID, foregroundServiceNotificationChannelID);

                } catch (Throwable err) {
                    LogE(TAG, "setupVPNForegroundNotificationRemote: " + err.toString());
                }
            }
        }
    }

    /**
     * -1 and "" mean unset. setupRemoteService resends the pair only when both values are valid.
     */
    private static int foregroundServiceNotificationID = -1;
    private static String foregroundServiceNotificationChannelID = "";

    // not synchronized !!!
    private static void setupRemoteService() {
        // Replays all cached app-side state into a newly connected service, on a worker thread.
        // The order is: a default policy if none, the parked device configuration, hashes, policy,
        // IDs, endpoints, certificate name, suppression time and notification. Afterwards it
        // reapplies the CA installed state and recomputes status without forcing.
        ThreadUtils.runAsync(() -> {
                    synchronized (UrlReputationSdk.class) {
                        // Creates an empty policy so the service always receives one.
                        if (null == policy) {
                            policy = new Policy();
                        }

                        // Parked JSON from a setDeviceConfiguration call made before binding is
                        // applied once and then dropped.
                        if (!TextUtils.isEmpty(deviceConfigutationJson)) {
                            setDeviceConfiguration(deviceConfigutationJson, policy);
                            deviceConfigutationJson = null;
                        }

                        sendApplicationsSHA256ToService();

                        setNativePolicy(policy);

                        if (!TextUtils.isEmpty(customerID)) {
                            setNativeCustomerID();
                        }

                        if (!TextUtils.isEmpty(reputationKey) || !TextUtils.isEmpty(reputationTokenServer) || !TextUtils.isEmpty(URLReputationServer)) {
                            setNativeReputationServer();
                        }

                        if (!TextUtils.isEmpty(certificateCommonName)) {
                            setServiceCertificateCommonName();
                        }

                        try {
                            // suppressionTime, in milliseconds, is sent through setBufferSize.
                            mIRemoteService.setBufferSize(suppressionTime);

                        } catch (Throwable err) {
                            //ignore
                        }

                        if (foregroundServiceNotificationID > 0
                                && !TextUtils.isEmpty(foregroundServiceNotificationChannelID)) {
                            try {
                                mIRemoteService.setAddressFor(foregroundServiceNotificationID, foregroundServiceNotificationChannelID);

                            } catch (Throwable err) {
                                //ignore
                            }
                        }
                    }

                    // Runs after the block and takes the class lock again on its own.
                    getRootCAAndUpdateInstalledStatus();

                    updateReadyStatus(false);
                }
        );
    }

    /**
     * Stores the intermediate CA and key and forwards them. Empty values are ignored, and a pair
     * equal, ignoring case, to the stored one is not resent.
     */
    public static void setIntermediateCAAndKey(String ca, String key) {
        synchronized (UrlReputationSdk.class) {
            if (TextUtils.isEmpty(ca) || TextUtils.isEmpty(key)) {
                LogD(TAG, "setIntermediateCAAndKey: empty value(s)");
                return;
            }

            // The stored values start as "", which never equals a non-empty argument, so the first
            // valid call always forwards.
            if (intermediateCA.equalsIgnoreCase(ca) && intermediateCAKey.equalsIgnoreCase(key)) {
                LogD(TAG, "setIntermediateCAAndKey: same values");
                return;
            }

            intermediateCA = ca;
            intermediateCAKey = key;
            LogD(TAG, "setIntermediateCAAndKey: updated");

            setIntermediateCAAndKeyRemote();
        }
    }

    private static void setIntermediateCAAndKeyRemote() {
        synchronized (UrlReputationSdk.class) {
            if (!serviceProcess) {
                try {
                    mIRemoteService.addHostAlias(intermediateCA, intermediateCAKey);

                } catch (Throwable err) {
                    LogE(TAG, "setIntermediateCAAndKeyRemote: " + err.toString());
                }
            }
        }
    }

    /**
     * Runs under the caller's lock. The service process goes straight to DnsResponder; the app
     * process sends the ID through the service's unregisterRule call.
     */
    private static void setNativeCustomerID() {
        //don't sync
        if (serviceProcess) {
            DnsResponder.setCustomerID(customerID);
        } else {

            try {
                mIRemoteService.unregisterRule(customerID);

            } catch (Throwable err) {
                LogE(TAG, "setNativeCustomerID: " + err.toString());
            }
        }
    }

    /**
     * Pushes a policy to the service as separate calls, each in its own try so one failure does
     * not stop the rest. The calls cover lists and mode, IPv6, strict mode, domain list,
     * resolvers, inspection settings, intermediate CA and thread count. Errors are swallowed
     * without logging.
     */
    private static void setNativePolicy(Policy policy) {
        int[] ids = policy.getIds();
        long sessionTimeoutMillis = policy.getSessionTimeoutMillis();

        try {
            mIRemoteService.applyPolicyBundle(Utils.toList(policy.getBlacklist()),
                    Utils.toList(policy.getWhitelist()),
                    Utils.toList(policy.getCategories()),
                    Utils.toList(ids),
                    sessionTimeoutMillis,
                    policy.getMode(),
                    Utils.toList(policy.getBlockedApps()),
                    Utils.toList(policy.getAllowedApps()));

        } catch (Throwable err) {
            //ignore
        }

        try {
            mIRemoteService.setIpv6Enabled(policy.isIpv6Enabled());

        } catch (Throwable err) {
            //ignore
        }

        try {
            mIRemoteService.setStrictPortScanEnabled(policy.isStrictMode());

        } catch (Throwable err) {
            //ignore
        }

        try {
            mIRemoteService.applyDomainList(policy.getDomainListMode(),
                    Utils.toList(policy.getDomainList()));

        } catch (Throwable err) {
            //ignore
        }

        // Resolver servers and domains come from the nested resolver policy.
        Policy.ResolverPolicy resolverPolicy = policy.getResolverPolicy();
        try {
            mIRemoteService.configureResolvers(resolverPolicy.isEnabled(),
                    Utils.toList(resolverPolicy.getServers()),
                    Utils.toList(resolverPolicy.getDomains()));

        } catch (Throwable err) {
            //ignore
        }

        // The inspection arrays are gathered first, then each is converted to a list inside the
        // single applyFullConfig call.
        Policy.InspectionPolicy inspectionPolicy = policy.getInspectionPolicy();

        String[] domainWhiteList = Utils.toStringArray(inspectionPolicy.getDomainWhiteList());
        int[] blockingMetrics = inspectionPolicy.getBlockingMetrics();
        int[] downloadTypes = inspectionPolicy.getDownloadTypes();
        String[] presetDomains = inspectionPolicy.getPresetDomains();
        String[] fileTypes = inspectionPolicy.getFileTypes();
        String[] categories = inspectionPolicy.getCategories();
        String[] intels = inspectionPolicy.getIntels();

        try {
            mIRemoteService.applyFullConfig(
                    inspectionPolicy.getInspectionMode(),
                    inspectionPolicy.getDownloadAction(),
                    inspectionPolicy.getFileAction(),
                    inspectionPolicy.getPhishingAction(),
                    inspectionPolicy.getCategoryAction(),

                    Utils.toList(domainWhiteList),
                    Utils.toList(blockingMetrics),
                    Utils.toList(downloadTypes),
                    Utils.toList(presetDomains),
                    Utils.toList(fileTypes),
                    Utils.toList(categories),
                    Utils.toList(intels),
                    inspectionPolicy.getExtraSettings());

        } catch (Throwable err) {
            //ignore
        }

        // The intermediate CA goes out with every policy push when both parts are set.
        try {
            if (!TextUtils.isEmpty(intermediateCA) &&
                    !TextUtils.isEmpty(intermediateCAKey)) {
                mIRemoteService.addHostAlias(intermediateCA, intermediateCAKey);
            }

        } catch (Throwable err) {
            //ignore
        }

        try {
            mIRemoteService.setThreadCount(policy.getThreadCount());

        } catch (Throwable err) {
            //ignore
        }
    }

    /**
     * The service process hands the values directly to URLFInfo; the app process sends them via
     * addForwardRule. Null endpoints become "" in both.
     */
    private static void setNativeReputationServer() {
        if (serviceProcess) {
            URLFInfo.setReputationServer(getProductKey(),
                    getReputationTokenServer() == null ? "" : getReputationTokenServer(),
                    getURLReputationServer() == null ? "" : getURLReputationServer(),
                    getFileReputationServer() == null ? "" : getFileReputationServer());
        } else {
            try {
                mIRemoteService.addForwardRule(getProductKey(),
                        getReputationTokenServer() == null ? "" : getReputationTokenServer(),
                        getURLReputationServer() == null ? "" : getURLReputationServer(),
                        getFileReputationServer() == null ? "" : getFileReputationServer());

            } catch (Throwable err) {
                LogE(TAG, "setNativeProductKey: " + err.toString());
            }
        }
    }

    /**
     * Accessors under the class lock; the field is also volatile.
     */
    private static IUrlReputationSdkEvents getClientHandler() {
        synchronized (UrlReputationSdk.class) {
            return clientHandler;
        }
    }

    private static void setClientHandler(IUrlReputationSdkEvents handler) {
        synchronized (UrlReputationSdk.class) {
            clientHandler = handler;
        }
    }

    /**
     * Return status values for the SDK.
     */
    public static UrlFilteringStatus getStatus() {
        //don't lock this getter!
        return currentStatus;
    }

    /**
     * Return distilled alarm descriptor for the givenURL, applying the given policy
     *
     * @param url                address to inspect
     * @param onGotReputationInfo callback receiving the result
     */
    public static void getReputationInfo(final String url, final StringResultCallback onGotReputationInfo) {
        // App process only. The service is asked first via resolveAlias; if that yields nothing,
        // the bundled native library is initialized and queried with the current policy. The
        // result, possibly null, reaches the callback on the main thread.
        if (serviceProcess) {
            return;
        }

        class SearchTask implements Runnable {
            String reputation = null;

            private void deliverReputation(final StringResultCallback onGotReputationInfo) {
                onGotReputationInfo.onResult(reputation);
            }

            @Override
            public void run() {
                // The whole lookup, including the local fallback, holds the class lock, so other
                // locked SDK calls wait until it ends.
                synchronized (UrlReputationSdk.class) {
                    try {
                        reputation = mIRemoteService.resolveAlias(url);

                    } catch (Throwable err) {
                        LogE(TAG, "getReputationInfo: " + err.toString());
                    }

                    if (TextUtils.isEmpty(reputation)) {
                        try {
                            if (UrlReputationNative.initialize()) {
                                reputation = UrlReputationNative.getUrlReputation(url, getPolicy());
                            } else {
                                LogE(TAG, "getReputationInfo(lite): loadNative failed");
                            }
                        } catch (Throwable err) {
                            LogE(TAG, "getReputationInfo(lite): " + err.toString());
                        }
                    }

                    Runnable publishResult = () -> deliverReputation(onGotReputationInfo);
                    ThreadUtils.runOnMainThread(publishResult);
                }
            }
        }

        Runnable task = new SearchTask();

        ThreadUtils.runInBackground(task);
    }

    /**
     * Asks the service whether the user allowed this download; false on failure.
     */
    public static boolean isUserAllowedDownload(String hash, String url) {
        boolean result = false;
        synchronized (UrlReputationSdk.class) {
            try {
                result = mIRemoteService.isSameHost(hash, url);

            } catch (Throwable err) {
                LogE(TAG, "isUserAllowedDownload: " + err.toString());
            }
        }
        return result;
    }

    /**
     * Records in the service that the user allowed a download, keyed by hash and URL.
     */
    public static void userAllowedDownload(String hash, String url) {
        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.addMapping(hash, url);

            } catch (Throwable err) {
                LogE(TAG, "userAllowedDownload: " + err.toString());
            }
        }
    }

    /**
     * Records in the service that the user disabled a download, keyed by hash and file name.
     */
    public static void userDisableDownload(String hash, String file_name) {
        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.registerPeer(hash, file_name);

            } catch (Throwable err) {
                LogE(TAG, "userDisableDownload: " + err.toString());
            }
        }
    }

    /**
     * Gets the count via lookupTtl; 0 on failure.
     */
    public static long getInspectionsCountAfter(long timestamp) {
        LogW(TAG, "getInspectionsCountAfter called");
        long count = 0;
        synchronized (UrlReputationSdk.class) {
            try {
                count = mIRemoteService.lookupTtl(timestamp);
            } catch (Throwable err) {
                LogE(TAG, "getInspectionsCountAfter: " + err.toString());
            }
        }
        return count;
    }

    /**
     * Counts from timestamp 0, which covers all recorded inspections.
     */
    public static long getInspectionsCount() {
        return getInspectionsCountAfter(0);
    }

    /**
     * Parses the service's JSON array. Returns an empty list on any failure, never null.
     */
    public static List<UrlrStatistics> getActionHistoryAfter(long timestamp) {
        LogW(TAG, "getActionHistoryAfter called");
        synchronized (UrlReputationSdk.class) {
            try {
                return UrlrStatistics.fromJsonArray(mIRemoteService.describeSession(timestamp));
            } catch (Throwable err) {
                LogE(TAG, "getActionHistoryAfter: " + err.toString());
                return new ArrayList<>();
            }
        }
    }

    public static List<UrlrStatistics> getActionHistoryList() {
        LogW(TAG, "UrlrStatistics called");
        return getActionHistoryAfter(0);
    }

    /**
     * The service process reads the local store; the app process parses one JSON object from the
     * service. Returns null when the lookup or parsing fails.
     */
    public static UrlrStatistics getActionHistoryByID(long id) {
        LogD(TAG, "getActionHistoryByID called");
        UrlrStatistics res = null;
        synchronized (UrlReputationSdk.class) {
            if (serviceProcess) {
                res = UrlrStatistics.getById(id);
            } else {
                try {
                    String result = mIRemoteService.buildTrafficTag(id);
                    JSONObject jdata = new JSONObject(result);
                    res = UrlrStatistics.fromJson(jdata);
                } catch (Throwable err) {
                    LogE(TAG, "getActionHistoryByID: " + err.toString());
                }
            }
        }
        return res;
    }

    /**
     * The service process removes entries via URLFInfo.cleanup; the app process sends the cutoff
     * via setIdleTimeout. The periodic cleanup passes milliseconds.
     */
    public static void clearReputationCacheBefore(long timestamp) { //always called with unix_epoch value
        LogD(TAG, "clearReputationCacheBefore called");
        synchronized (UrlReputationSdk.class) {
            if (serviceProcess) {
                URLFInfo.cleanup(timestamp);
            } else {
                try {
                    mIRemoteService.setIdleTimeout(timestamp);


                } catch (Throwable err) {
                    LogE(TAG, "clearReputationCacheBefore: " + err.toString());
                }
            }
        }
    }

    /**
     * Passes a cutoff of 0.
     */
    public static void clearReputationCache() {
        LogD(TAG, "clearReputationCache called");
        clearReputationCacheBefore(0);
    }

    /**
     * The service process deletes statistics and inspections older than the cutoff. The app
     * process sends the cutoff in two calls, and a failure in the first skips the second.
     */
    public static void clearActionHistoryBefore(long timestamp) {//always called with unix_epoch value
        LogD(TAG, "clearActionHistoryBefore called");
        synchronized (UrlReputationSdk.class) {
            if (serviceProcess) {
                UrlrStatistics.deleteBefore(timestamp);
                UrlrInspections.deleteBefore(timestamp);
            } else {
                try {
                    mIRemoteService.setStuckTime(timestamp);

                    mIRemoteService.setTtlMillis(timestamp);

                } catch (Throwable err) {
                    LogE(TAG, "clearActionHistoryBefore: " + err.toString());
                }
            }
        }
    }

    public static void clearActionHistoryList() {
        LogD(TAG, "clearActionHistoryList called");
        clearActionHistoryBefore(0);

    }

    /**
     * The service process clears the cache directly; the app process does it via flushCache.
     */
    public static void cleanCertificatesCache() {
        synchronized (UrlReputationSdk.class) {
            if (serviceProcess) {
                DnsResponder.cleanCertificatesCache();
            } else {
                try {
                    mIRemoteService.flushCache();

                } catch (Throwable err) {
                    LogE(TAG, "cleanCertificatesCache: " + err.toString());
                }
            }
        }
    }

    /**
     * The exclusion methods return true only when the service call completed. False covers a
     * missing binder as well as remote failures.
     */
    public static boolean appExclusionsAdd(String packageName) {
        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.blockHost(packageName);
                return true;
            } catch (Throwable err) {
                LogE(TAG, "appExcusionsAdd: " + err.toString());
                return false;
            }
        }
    }

    public static boolean appExclusionsClear() {
        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.clearAppExclusions();
                return true;
            } catch (Throwable err) {
                LogE(TAG, "appExcusionsClear: " + err.toString());
                return false;
            }
        }
    }

    public static boolean appExclusionsDel(String packageName) {
        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.dropSession(packageName);
                return true;
            } catch (Throwable err) {
                LogE(TAG, "appExcusionsDel: " + err.toString());
                return false;
            }
        }
    }

    /**
     * Assigned only in initServiceProcess, so null in a process where that method did not run.
     */
    public static ActionResolver getActionResolver() {
        return actionResolver;
    }

    /**
     * From Android 9 the platform reports the name; earlier versions look it up from the process
     * ID.
     */
    public static String getProcessName() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        } else {
            return Utils.getProcessName(android.os.Process.myPid());
        }
    }

    /**
     * Reads this app's VPN app-op and returns true only for MODE_ALLOWED. Below KitKat, and on any
     * error, it returns false.
     */
    @SuppressLint("NewApi")
    public static boolean isVPNPermissionGranted(Context context) {
        try {
            if (Build.VERSION_CODES.KITKAT > Build.VERSION.SDK_INT) {
                return false;
            }

            AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = aom.checkOpNoThrow("android:activate_vpn", android.os.Process.myUid(), context.getPackageName());

            return mode == AppOpsManager.MODE_ALLOWED;

        } catch (Throwable err) {
            LogE(TAG, "isVPNPermissionGranted: " + err.toString());
        }

        return false;
    }

    /**
     * Case-insensitive membership test against knownSSLBrowsers; false for null or empty input.
     */
    public static boolean isBrowser(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        for (String browser : knownSSLBrowsers) {
            if (browser.equalsIgnoreCase(pkg)) {
                return true;
            }
        }

        return false;
    }

    /**
     * On either trust-store broadcast, refreshes the native trusted CAs and reapplies the
     * installed state of the root CA, which toggles SSL inspection. Any error is swallowed.
     */
    private static final BroadcastReceiver sTrustStorageListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                String action = intent.getAction();

                if (TextUtils.isEmpty(action)) {
                    return;
                }

                LogV(TAG, "onReceive: " + action + " <" + Utils.bundle2String(intent.getExtras()) + ">");

                if (action.equals("android.security.STORAGE_CHANGED")
                        || action.equals(KeyChain.ACTION_TRUST_STORE_CHANGED)) {
                    LogD(TAG, "KeyStore changed");

                    TrafficInterceptorManager.updateTrustedCAs(TrafficInterceptorManager.useDeviceCertificates);
                    getRootCAAndUpdateInstalledStatus();
                }
            } catch (Throwable err) {
                // ignore
            }
        }
    };

    /**
     * Current watcher for the other VPN going away; null when none is active.
     */
    private static NetworkStateListener otherVPNDisconnectWatcher = null;

    /**
     * Synchronized on the class, the same monitor as the blocks above. Reuses an existing watcher
     * and registers it again. On Android 9 and later it creates a NetworkVpnDisconnectWatcher,
     * earlier an OtherVPNDisconnectWatcher.
     */
    private static synchronized void startVPNWatch() {
        if (otherVPNDisconnectWatcher == null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                otherVPNDisconnectWatcher = new NetworkVpnDisconnectWatcher();
            } else {
                otherVPNDisconnectWatcher = new OtherVPNDisconnectWatcher();
            }
        }
        otherVPNDisconnectWatcher.register(getContext());
    }

    /**
     * Unregisters and drops the watcher, so the next startVPNWatch creates a fresh one.
     */
    private static synchronized void stopVPNWatch() {
        if (otherVPNDisconnectWatcher != null) {
            otherVPNDisconnectWatcher.unregister(getContext());
            otherVPNDisconnectWatcher = null;
        }
    }

    /**
     * Returns the service's isActive answer; false on failure.
     */
    public static boolean isDebugLogsOn() {
        boolean on = false;

        synchronized (UrlReputationSdk.class) {
            try {
                on = mIRemoteService.isActive();

            } catch (Throwable err) {
                LogE(TAG, "toggleDebugLogs: " + err.toString());
            }
        }

        return on;
    }

    /**
     * Enabling needs a positive duration in milliseconds; disabling sends the duration unchecked.
     */
    public static void toggleDebugLogs(boolean enabled, long expirationTimeMilliseconds) {
        if (enabled && expirationTimeMilliseconds <= 0) {
            LogE(TAG, "toggleDebugLogs: invalid duration " + expirationTimeMilliseconds);
            return;
        }


        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.setCacheLimit(enabled, expirationTimeMilliseconds);


            } catch (Throwable err) {
                LogE(TAG, "toggleDebugLogs: " + err.toString());
            }
        }
    }

    /**
     * Forwards the flag via setFilterEnabled.
     */
    public static void enableXDR(boolean enabled) {
        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.setFilterEnabled(enabled);

            } catch (Throwable err) {
                LogE(TAG, "enableXDR: " + err.toString());
            }
        }
    }

    /**
     * Throws if no context has been set yet.
     */
    public static String getDataPath() {
        return getContext().getFilesDir().getAbsolutePath();
    }

    public static String getLogDir(Context context) {
        return context.getDir("urlr_sdk_log", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * Based on the process name and computed on every call. The serviceProcess flag only gives the
     * same answer once init has run.
     */
    public static boolean isServiceProcess() {
        return getProcessName().endsWith(":externalONPProcess");
    }

    /**
     * Clears reputation entries older than a Unix time given in seconds, after sanity checks.
     * Example: 1000 s becomes 1,000,000 ms, whose year counted from 1900 is 70. That is below 117,
     * so it is rejected. A time ahead of now is rejected too.
     */
    private static void clearFromUnixEpoch(long unix_time) {
        // Multiplying by 1000 converts seconds to the milliseconds that Date expects.
        long unix_time_millis = unix_time * 1000;
        Date date;

        try {
            date = new Date(unix_time_millis);
        } catch (Throwable throwable) {
            LogE(TAG, "clearFromUnixEpoch: invalid unix time " + unix_time_millis);
            return;
        }
        if (date.getYear() < 117) { // Date.getYear() counts from 1900
            LogE(TAG, "clearFromUnixEpoch: invalid unix time " + unix_time_millis + " (date " + date.toString() + ")");
            return;
        }

        long now = System.currentTimeMillis();

        if (now < unix_time_millis) {
            LogE(TAG, "clearFromUnixEpoch: invalid unix time " + unix_time_millis + " (now " + now + ")");
            return;
        }

        LogD(TAG, "clearFromUnixEpoch: clear_from_date_unix_epoch=" + unix_time_millis);
        clearReputationCacheBefore(unix_time_millis);
    }

    /**
     * Applies a custom metrics JSON. Stuck-detection settings are first reset to their defaults,
     * then read from an optional stuck_detection object, where missing members keep their
     * defaults, and sent to the service. An optional log level and a cache-clearing time follow.
     * Invalid JSON is only logged.
     */
    public static void setCustomMetricsJSONString(String metricsJSONString) {
        LogD(TAG, "setCustomMetricsJSONString called");
        // The reset runs before parsing, so invalid JSON still leaves local defaults in place
        // while nothing is sent.
        stuck_detection_on = false;
        time_to_wait_for_response = default_time_to_wait_for_response;
        interval = default_interval;
        num_of_failed_requests = default_num_of_failed_requests;

        try {
            JSONObject root = new JSONObject(metricsJSONString);

            if (root.has("stuck_detection")) {
                JSONObject JSONObject_stuck_detection = root.getJSONObject("stuck_detection");

                if (JSONObject_stuck_detection != null) {
                    stuck_detection_on = true;
                    time_to_wait_for_response = JSONObject_stuck_detection.optInt("time_to_wait_for_response", default_time_to_wait_for_response);
                    interval = JSONObject_stuck_detection.optInt("interval", default_interval);
                    num_of_failed_requests = JSONObject_stuck_detection.optInt("num_of_failed_requests", default_num_of_failed_requests);

                    try {
                        // Only sent when a stuck_detection object exists; otherwise only the local
                        // values are reset.
                        mIRemoteService.setQuotaLimit(stuck_detection_on, interval, num_of_failed_requests, time_to_wait_for_response);

                    } catch (Throwable err) {
                        //ignore
                    }

                }
            }


            // The fallback is Log.DEBUG, which is 3 and below the external-logger threshold of 5.
            if (root.has("urlr_loglevel")) {
                setLogLevel(root.optInt("urlr_loglevel", android.util.Log.DEBUG));
            }

            // The value is treated as seconds; see clearFromUnixEpoch.
            if (root.has("clear_from_date_unix_epoch")) {

                long unix_time = root.optLong("clear_from_date_unix_epoch", 0);

                clearFromUnixEpoch(unix_time);
            }


        } catch (Throwable err) {
            LogE(TAG, "setCustomMetricsJSONString: " + err.toString());
        }
    }


    //quota blocking parameters
    private static boolean stuck_detection_on = false;
    /**
     * Current stuck-detection settings, restored from the default_* constants at the start of each
     * setCustomMetricsJSONString call.
     */
    private static int time_to_wait_for_response = 8;
    private static int interval = 120;
    private static int num_of_failed_requests = 10;

    /**
     * Localized zero-phishing page HTML. Null until setLocalizedResources first runs while DC
     * pages are off.
     */
    private static String zeroPhishingBlockAsset = null;

    public static String getZeroPhishingBlockAsset() {
        return zeroPhishingBlockAsset;
    }

    /**
     * True while pages from device configuration are in use; setLocalizedResources then leaves the
     * native pages alone.
     */
    private static boolean blockPagesFromDC = false;

    public static void useBlockPagesFromDC(boolean enabled) {
        synchronized (UrlReputationSdk.class) {
            blockPagesFromDC = enabled;

            LogD(TAG, "useBlockPagesFromDC: " + blockPagesFromDC);
        }
    }

    /**
     * Directory where SafeDNS reports are saved
     */
    public static String getSafeDnsReportDir(Context context) {
        // Private app directory, created by getDir if missing.
        return context.getDir("urlr_sdk_safedns_report", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * Sends the on/off request via TrafficInterceptorManager; results come back as SAFE_DNS
     * broadcasts.
     */
    public static void setSafeDns(boolean enabled) {
        TrafficInterceptorManager.setSafeDns(getContext(), enabled);
    }

    /**
     * The answer comes back later as ACTION_SAFE_DNS_STATUS_RESULT.
     */
    public static void getSafeDnsStatus() {
        TrafficInterceptorManager.getSafeDnsStatus(getContext());
    }

    /**
     * Defaults that setCustomMetricsJSONString restores before reading new values.
     */
    private static final int default_time_to_wait_for_response = 8;
    private static final int default_interval = 120;
    private static final int default_num_of_failed_requests = 10;

    /**
     * Converts package names to UIDs and hands them to the native responder. Packages that are not
     * installed are skipped, and when ActivityManager is unavailable nothing is sent.
     */
    private static void setSSLInspectionApps(Context context, Collection<String> pkgs) {
        LogD(TAG, "setSSLInspectionApps call");

        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();

        ArrayList<String> uids = new ArrayList<>();

        for (String p : pkgs) {
            try {
                ApplicationInfo ai = packageManager.getApplicationInfo(p, 0);

                // UIDs are stored as decimal strings and converted back by Utils.toIntArray.
                uids.add(ai.uid + "");

                LogD(TAG, "Added to SSL inspection " + p);
            } catch (Throwable err) {
                //ignore
            }
        }

        DnsResponder.setSSLInspectionApplications(Utils.toIntArray(uids));
    }

    public static void askUserForNotificationAccess(Context context) {
        Utils.askUserForNotificationAccess(context);
    }

    public static boolean hasNotificationAccess() {
        return Utils.hasAccessGranted(getContext());
    }

    /**
     * Locks on the listener class, not on this class.
     */
    public static void setAppName(String appName) {
        synchronized (NotificationListener.class) {
            NotificationListener.setAppName(appName);
        }
    }

    /**
     * Sends the CSR to the service via canonicalizeName and returns its reply; "" on failure.
     */
    public static String signCSR(String cms_format_csr) {
        String signedCertificates = "";

        synchronized (UrlReputationSdk.class) {
            try {
                signedCertificates = mIRemoteService.canonicalizeName(cms_format_csr);

            } catch (Throwable err) {
                LogE(TAG, "signCSR: " + err.toString());
            }
        }

        return signedCertificates;
    }

    /**
     * Stores the name and applies it at once. The service process recomputes the CA state, and the
     * app process sends the name via setSignature.
     */
    public static void setCertificateCommonName(String common_name) {
        synchronized (UrlReputationSdk.class) {
            certificateCommonName = common_name;

            setServiceCertificateCommonName();
        }
    }

    // not synchronized!!!
    private static void setServiceCertificateCommonName() {
        // Callers hold the class lock when calling this.
        if (serviceProcess) {
            getRootCAAndUpdateInstalledStatus();
        } else {
            try {
                mIRemoteService.setSignature(certificateCommonName);

            } catch (Throwable err) {
                LogE(TAG, "setServiceCertificateCommonName: " + err.toString());
            }
        }
    }

    /**
     * Package/hash pairs; the list is also the monitor for its own access.
     */
    static private final List<Pair<String, String>> applicationShas = new ArrayList<>();
    /**
     * Browser packages whose UIDs are always passed for SSL inspection.
     */
    static final String[] knownSSLBrowsers = {
            "com.brave.browser",
            "com.ecosia.android",
            "com.android.chrome",
            "com.chrome.canary",
            "com.chrome.dev",
            "com.chrome.beta",
            "arun.com.chromer",
            "com.microsoft.emmx",
            "com.fevdev.nakedbrowser",
            "com.fevdev.nakedbrowserlts",
            "com.yandex.browser",
            "com.sec.android.app.sbrowser",
            "com.sec.android.app.sbrowser.beta",
            "com.huawei.browser",
            "org.bromite.bromite",
            "com.kiwibrowser.browser",
            "com.vivaldi.browser"
    };
    /**
     * Acts only on fresh installs, not on updates. When the added package's UID maps to a name
     * listed in the VPN configuration apps, the service restarts. The SSL inspection list is then
     * rebuilt in the background.
     */
    private static final BroadcastReceiver applicationsChanged = new BroadcastReceiver() {
        /**
         * Update CA inspection for apps
         */
        private void refreshSslInspectionApps() {
            // Refreshes TrafficInterceptorManager's package data before rebuilding the UID list.
            TrafficInterceptorManager.setPackages();

            updateSSLInspectionApps();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (TextUtils.isEmpty(action)) {
                return;
            }

            // The filter also admits removed and changed broadcasts, but only ACTION_PACKAGE_ADDED
            // gets past this check.
            if (!Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)) {
                return;
            }

            try {
                // EXTRA_REPLACING is true when an already installed app is updated; such
                // broadcasts are ignored.
                if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    return;
                }
            } catch (Throwable err) {
                //ignore
            }

            String from = "";
            try {
                // A lookup failure leaves the name empty, which skips the restart check below.
                int uid = intent.getIntExtra(Intent.EXTRA_UID, 0);
                PackageManager pm = context.getPackageManager();
                from = pm.getNameForUid(uid);

            } catch (Throwable err) {
                from = "";
            }

            LogD(TAG, "Package added <" + action + "> <" + from + "> <" + Utils.bundle2String(intent.getExtras()) + ">");

            if (!TextUtils.isEmpty(from) && TrafficInterceptorManager.readVPNConfigApps().contains(from)) {
                TrafficInterceptorManager.restartService(context);
            }

            //update applied certificates
            Runnable task = () -> refreshSslInspectionApps();
            ThreadUtils.runInBackground(task);
        }
    };

    /**
     * Builds the list from the known browsers, adds one more package when the host app has a
     * specific package name, and applies it.
     */
    private static void updateSSLInspectionApps() {
        Context context = getContext();
        List<String> pkgs = new ArrayList<>();
        pkgs.addAll(Arrays.asList(knownSSLBrowsers));

        if (context.getPackageName().equals("com.velrino.onp")) {
            pkgs.add("com.velrino.newruhttp");
        }

        setSSLInspectionApps(context, pkgs);
    }

    /**
     * Set by setIntermediateCAAndKey; empty strings mean none.
     */
    private static String intermediateCA = "";
    private static String intermediateCAKey = "";

    /**
     * Package-private getters for the values stored by setCloudInfraInfo.
     */
    static String get_tenant_cloudinfra() {
        return stored_tenant_cloudinfra;
    }

    static String get_sbm_tenant_id() {
        return stored_sbm_tenant_id;
    }

    private static String stored_tenant_cloudinfra = null;

    static String get_sbm_tenant_name() {
        return stored_sbm_tenant_name;
    }

    static String get_sbm_device_id() {
        return stored_sbm_device_id;
    }

    private static String stored_sbm_tenant_id = null;
    private static String stored_sbm_tenant_name = null;
    private static String stored_sbm_device_id = null;

    /**
     * Stores the four values and sends them to the service, sending null values as "".
     */
    public static void setCloudInfraInfo(
            String tenant_cloudinfra,
            String sbm_tenant_id,
            String sbm_tenant_name,
            String sbm_device_id) {
        synchronized (UrlReputationSdk.class) {
            stored_tenant_cloudinfra = tenant_cloudinfra;
            stored_sbm_tenant_id = sbm_tenant_id;
            stored_sbm_tenant_name = sbm_tenant_name;
            stored_sbm_device_id = sbm_device_id;

            try {
                mIRemoteService.registerSession((tenant_cloudinfra == null ? "" : tenant_cloudinfra),
                        (sbm_tenant_id == null ? "" : sbm_tenant_id),
                        (sbm_tenant_name == null ? "" : sbm_tenant_name),
                        (sbm_device_id == null ? "" : sbm_device_id));

            } catch (Throwable err) {
                LogE(TAG, "setCloudInfraInfo: " + err.toString());
            }
        }
    }

    /**
     * Not locked. The service process sets the values natively; the app process sends them via
     * addSupportRecord.
     */
    public static void setCountryInfo(String countryName, String countryCode) {
        if (serviceProcess) {
            DnsResponder.setCountryInfo(countryName, countryCode);
        } else {
            try {
                mIRemoteService.addSupportRecord(countryName, countryCode);

            } catch (Throwable err) {
                LogE(TAG, "setCountryInfo: " + err.toString());
            }
        }
    }

    /**
     * Listener for MITM and CGC results, read by the broadcast receiver.
     */
    private static VpnEventListener getVpnEventListener() {
        synchronized (UrlReputationSdk.class) {
            return mitmEventListener;
        }
    }

    private static void setVpnEventListener(VpnEventListener listener) {
        synchronized (UrlReputationSdk.class) {
            mitmEventListener = listener;
        }
    }

    /**
     * Exports every CA in the device store as a PEM string. The DEFAULT Base64 flag wraps lines
     * and ends with a newline, so the end marker starts on its own line. On failure, the
     * certificates gathered so far are returned.
     */
    public static String[] getDeviceCertificates() {
        List<String> certificates = new ArrayList<>();

        try {
            final KeyStore ks = KeyStore.getInstance("AndroidCAStore");

            if (null != ks) {
                ks.load(null, null);

                Enumeration aliases = ks.aliases();

                while (aliases.hasMoreElements()) {
                    String alias = (String) aliases.nextElement();

                    X509Certificate cert = (X509Certificate) ks.getCertificate(alias);

                    String pemCert = "-----BEGIN CERTIFICATE-----\n" + Base64.encodeToString(cert.getEncoded(), Base64.DEFAULT) + "-----END CERTIFICATE-----";

                    certificates.add(pemCert);
                }
            }
        } catch (Throwable err) {
            LogE(TAG, "getDeviceCertificates: " + err.toString());
        }

        String[] result = new String[0];

        result = certificates.toArray(result);

        return result;
    }

    /**
     * Sends a Safe DNS configuration, which getSafeDnsPolicy remembers only after the service call
     * succeeds.
     */
    public static void setSafeDns(String configJSON) {
        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.addBypassHost(configJSON);
                safeDnsConf = configJSON;

            } catch (Throwable err) {
                LogE(TAG, "setSafeDns: " + err.toString());
            }
        }
    }

    /**
     * Prefers the last configuration sent with setSafeDns(String), then the one in the last device
     * configuration, otherwise null.
     */
    public static String getSafeDnsPolicy() {
        synchronized (UrlReputationSdk.class) {
            return (!TextUtils.isEmpty(safeDnsConf)) ? safeDnsConf :
                    (null == lastDeviceConfiguration) ?
                            null :
                            lastDeviceConfiguration.safeDnsConfig;
        }
    }

    /**
     * Enterprise detection is on unless it has been turned off.
     */
    private static boolean getEnterpriseVPNAppsEnabled() {
        return EncryptedPrefs.getBooleanPref(ENTERPRISE_VPN_APPS_ENABLED_KEY, true);
    }

    public static void setEnterpriseVPNAppsEnabled(boolean enabled) {
        EncryptedPrefs.putBooleanPref(ENTERPRISE_VPN_APPS_ENABLED_KEY, enabled);
    }

    public static void setDomainWhiteList(List<String> whiteList) {
    }

    /**
     * Same lookup pattern as getReputationInfo, for a file hash and size: the service first, the
     * bundled native library as fallback, the callback on the main thread and the lock held
     * throughout.
     */
    public static void getFileReputationInfo(final String fileSHA, final String fileSize, final StringResultCallback onGotReputationInfo) {
        if (serviceProcess) {
            return;
        }

        class FileReputationTask implements Runnable {
            String reputation = null;

            private void deliverReputation(final StringResultCallback onGotReputationInfo) {
                onGotReputationInfo.onResult(reputation);
            }

            @Override
            public void run() {
                synchronized (UrlReputationSdk.class) {
                    try {
                        reputation = mIRemoteService.mapHostname(fileSHA, fileSize);

                    } catch (Throwable err) {
                        LogE(TAG, "getFileReputationInfo: " + err.toString());
                    }

                    if (TextUtils.isEmpty(reputation)) {
                        try {
                            if (UrlReputationNative.initialize()) {
                                reputation = UrlReputationNative.getFileReputation(fileSHA, fileSize);
                            } else {
                                LogE(TAG, "getFileReputationInfo(lite): loadNative failed");
                            }
                        } catch (Throwable err) {
                            LogE(TAG, "getFileReputationInfo(lite): " + err.toString());
                        }
                    }

                    Runnable publishResult = () -> deliverReputation(onGotReputationInfo);
                    ThreadUtils.runOnMainThread(publishResult);
                }
            }
        }

        Runnable task = new FileReputationTask();

        ThreadUtils.runInBackground(task);
    }

    /**
     * Same file pattern as getXDRInfo. The session ID is a file path that is deleted first, and
     * the callback gets true only when the service reports success and the file exists again.
     */
    public static void getReputationStats(final String sessionID, final BooleanResultCallback onResult) {
        if (serviceProcess) {
            return;
        }

        class ReputationStatsTask implements Runnable {
            boolean success = false;

            private void deliverStats(final File file, final BooleanResultCallback onResult) {
                LogI(TAG, "getReputationStats: result <" + success + ">  files exists <" + file.exists() + ">");
                onResult.onResult(success && file.exists());
            }

            @Override
            public void run() {
                synchronized (UrlReputationSdk.class) {
                    File file = new File(sessionID);

                    if (file.exists()) {
                        file.delete();
                    }

                    try {
                        success = mIRemoteService.isWhitelisted(sessionID);

                    } catch (Throwable err) {
                        LogE(TAG, "getReputationStats: " + err.toString());
                        success = false;
                    }

                    Runnable publishResult = () -> deliverStats(file, onResult);
                    ThreadUtils.runOnMainThread(publishResult);
                }
            }
        }

        Runnable task = new ReputationStatsTask();

        ThreadUtils.runInBackground(task);
    }

    /**
     * Sends the demo URL metadata from the device configuration.
     */
    private static void setDCUrlReputation(String metadataJSON) {
        synchronized (UrlReputationSdk.class) {
            try {
                mIRemoteService.setDcUrlReputation(metadataJSON);

            } catch (Throwable err) {
                LogE(TAG, "setDCUrlReputation: " + err.toString());
            }
        }
    }

    // periodically removes old cache, history and XDR records
    private static void startCleanerService() {
        // 12 hours is 43,200 seconds, used both as the first delay and as the period.
        final int clean_interval = (int) TimeUnit.HOURS.toSeconds(12);
        synchronized (UrlReputationSdk.class) {
            // The executor is created once and reused by later calls.
            if (null == execService) {
                execService = Executors.newScheduledThreadPool(1);
            }

            try {
                Runnable task = () -> {
                    LogV(TAG, "cleanUp: started");
                    dumpMemory("cleanUp", getContext());

                    // Example with the default 2-day age: entries older than 49 hours are cleared.
                    clearReputationCacheBefore(System.currentTimeMillis() - getReputationCacheMaxAge() - TimeUnit.HOURS.toMillis(1L));

                    // Action history is kept for 7 days.
                    clearActionHistoryBefore(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7L));

                    cleanCertificatesCache();
                    cleanXDR_OldRecords();
                    LogV(TAG, "cleanUp: ended");
                };

                execService.scheduleAtFixedRate(task, clean_interval, clean_interval, TimeUnit.SECONDS);
                LogV(TAG, "startCleanerService: dispatched");
            } catch (Throwable err) {
                LogE(TAG, "startCleanerService: " + err.toString());
            }
        }
    }

    /**
     * Asks the service to regenerate the CA for the name, then builds the install intent for the
     * current CA. The intent, or null, is delivered on the main thread. A failed regeneration is
     * logged, and the intent is still built.
     */
    public static void resetRootCA(final Context context, String cn, final ResetRootCACallback onResult) {
        Runnable task = () -> {
            final Intent result;

            synchronized (UrlReputationSdk.class) {
                try {
                    mIRemoteService.queryRecord(cn);

                } catch (Throwable err) {
                    LogE(TAG, "resetRootCA: " + err.toString());
                }

                // Allowed here because this runs on a worker thread; the class lock is reentrant.
                result = getCertificateInstallIntent(context);
            }

            Runnable deliver = () -> onResult.onResult(result);
            ThreadUtils.runOnMainThread(deliver);
        };

        ThreadUtils.runAsync(task);
    }

    /**
     * UrlLog is toggled in every process. In the service process the native file logger is toggled
     * as well; from the app process the service's logger is toggled via setVerbose.
     */
    public static void setFileLoggerEnable(final boolean enable) {
        UrlLog.setEnabled(enable);

        synchronized (UrlReputationSdk.class) {
            if (serviceProcess) {
                LogController.setFileLoggerEnable(enable);
            } else {
                try {
                    mIRemoteService.setVerbose(enable);
                } catch (Throwable err) {
                    LogE(TAG, "setFileLoggerEnable: " + err.toString());
                }
            }
        }
    }

    /**
     * App-process initialization. It records the logger, IDs, certificate name, handler and
     * suppression time, starts the first bind, registers the non-exported event receiver and
     * recomputes status. It returns false in the service process and when no bind is pending and
     * no binder exists; repeat calls return true.
     */
    public static boolean init(final Context context,
            String customer_id,
            String product_key,
            IUrlReputationSdkEvents events,
            final LogListener external_logger,
            String certificateName,
            long suppressionMinutes) {
        ContextHolder.init(context.getApplicationContext());

        synchronized (UrlReputationSdk.class) {
            setContext(context);

            // Checked before the process test, so a second call in either process returns true.
            if (currentStatus.getStatus() != UrlFilteringStatus.Status.Not_Initialized) {
                LogW(TAG, "init: Already initialized");
                return true;
            }

            long init = System.currentTimeMillis();

            String processName = getProcessName();

            android.util.Log.d(TAG, "init started: app <" + ServerLogger.getVersion(context)
                    + "> urlfLib <4.4.73.0-SNAPSHOT> process <" + processName + ">");

            // Everything below applies only outside the service process; otherwise the method
            // falls through to return false.
            if (!processName.endsWith(":externalONPProcess")) {
                serviceProcess = false;

                externalLogger = external_logger;

                // Must come before ensureBinder, which refuses to bind while status is
                // Not_Initialized.
                currentStatus = new UrlFilteringStatus(UrlFilteringStatus.Status.Not_Ready);

                UrlLog.setLogDir(getLogDir(context));

                synchronized (UrlReputationSdk.class) {
                    // Empty arguments leave earlier values in place, so the IDs can be supplied
                    // later through setCustomerID and setReputationServer.
                    if (!TextUtils.isEmpty(customer_id)) {
                        customerID = customer_id;
                    }

                    if (!TextUtils.isEmpty(product_key)) {
                        reputationKey = product_key;
                    }

                    if (!TextUtils.isEmpty(certificateName)) {
                        // Commas become U+FF0C, the fullwidth comma, so the name cannot add parts
                        // when the subject DN is split on commas in getCertificateInstallIntent.
                        certificateCommonName = certificateName.replace(',', '\uff0c');
                    }
                }

                setClientHandler(events);

                // notifyApp is true, so the app's initFinished callback fires after the first
                // connection.
                ensureBinder(true);

                setLocalizedCategories(context);

                // Example: 5 minutes becomes 300,000 ms, which setupRemoteService sends to the
                // service.
                suppressionTime = TimeUnit.MINUTES.toMillis(suppressionMinutes);

                IntentFilter myFilter = new IntentFilter();
                myFilter.addAction(getACTION_LOOPBACK_EVENT(context));
                myFilter.addAction(getACTION_BLOCK_EVENT(context));
                myFilter.addAction(getACTION_REVOKED(context));
                myFilter.addAction(getACTION_ENTERPRISE_VPN_DISCONNECTED(context));
                myFilter.addAction(getACTION_NATIVE_LOAD_FAILED(context));
                myFilter.addAction(getACTION_START(context));

                myFilter.addAction(getACTION_SET_MITMM_RESULT(context));
                myFilter.addAction(getACTION_MITMM_START_RESULT(context));
                myFilter.addAction(getACTION_MITMM_STATUS_RESULT(context));

                myFilter.addAction(getACTION_SAFE_DNS_STATUS_RESULT(context));
                myFilter.addAction(getACTION_SAFE_DNS_FAILURE(context));

                myFilter.addAction(getACTION_DISCONNECTED(context));
                myFilter.addAction(getACTION_TRUST_FAILED(context));
                myFilter.addAction(getACTION_CGC_RESULT(context));

                // From Android 13 the receiver is registered as not exported directly; earlier
                // versions use ContextCompat with the same flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(ServiceToClientEvents, myFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    ContextCompat.registerReceiver(context, ServiceToClientEvents, myFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
                }

                // Forced recompute; while there is still no binder, this gives Not_Ready.
                updateReadyStatus(true);

                long total = (System.currentTimeMillis() - init);
                LogD(TAG, "init finished: " + total + " MS app <" + ServerLogger.getVersion(context) + "> urlfLib <4.4.73.0-SNAPSHOT> process <" + processName + ">");

                synchronized (UrlReputationSdk.class) {
                    // Returns false when no bind is pending and no binder exists.
                    if (!bindStarted
                            && null == mIRemoteService) {
                        return false;
                    }
                }

                return true;

            }

            return false;
        }
    }

    /**
     * Resolves every category name for the current locale into URLFInfo.categoryNames, which is
     * cleared first. In the service process it also passes the ID and name arrays to native code.
     * Index i of both arrays belongs to the same category.
     */
    private static void setLocalizedCategories(Context context) {
        int size = categoriesLocalizationMap.size();
        int[] categoryIDs = new int[size];
        String[] categoryNames = new String[size];
        URLFInfo.categoryNames.clear(); // reset categories names

        for (int i = 0; i < size; i++) {
            int catID = categoriesLocalizationMap.keyAt(i);
            String catName = context.getString(categoriesLocalizationMap.valueAt(i));

            URLFInfo.categoryNames.append(catID, catName);
            categoryIDs[i] = catID;
            categoryNames[i] = catName;

        }

        if (isServiceProcess()) {
            DnsResponder.setLocalizedCategories(categoryIDs, categoryNames);
        }
    }

    /**
     * Converts bytes to mebibytes; for example, 3,221,225,472 bytes gives 3072.0.
     */
    private static float getMBytes(long bytes) {
        return 1.0f * bytes / (1024 * 1024);
    }

    /**
     * Logs total and available system memory and the native heap's size and free space in MB;
     * failures are only logged.
     */
    public static void dumpMemory(String caller, Context context) {
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);

            LogI(TAG, String.format(Locale.US, caller + " memory total: %.2f avail %.2f",
                    getMBytes(memoryInfo.totalMem), getMBytes(memoryInfo.availMem)));

            LogI(TAG, String.format(Locale.US, caller + " memory native total: %.2f avail %.2f",
                    getMBytes(Debug.getNativeHeapSize()),
                    getMBytes(Debug.getNativeHeapFreeSize())));

        } catch (Throwable err) {
            LogE(TAG, "memory: " + err.toString());
        }
    }

    /**
     * Reads a text asset line by line and joins the lines with "\n", without a trailing newline.
     * Example: "a\r\nb\n" becomes "a\nb". Returns null when the asset cannot be opened or read.
     */
    public static String loadAssetTextAsString(Context context, String name) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is));

            String str;
            boolean isFirst = true;
            while ((str = in.readLine()) != null) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    buf.append('\n');
                }
                buf.append(str);
            }
            return buf.toString();

        } catch (IOException e) {
            Log.e(TAG, "Error opening asset " + name);

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing asset " + name);
                }
            }
        }

        return null;
    }

    /**
     * Logs the free space of the files directory in MB of 1,048,576 bytes.
     */
    public static void logStorageSpace() {
        try {
            long freeSpace = new File(getDataPath()).getFreeSpace();

            LogD(TAG, "Free storage " + String.format(Locale.ENGLISH, "%.2f", freeSpace / 1048576f) + " MB");
        } catch (Throwable err) {
            //ignore
        }
    }

    /**
     * Logs the battery capacity in percent; failures are logged.
     */
    public static void logBatteryLevel(Context context) {
        try {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);

            LogD(TAG, "Battery level <" + batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + ">");
        } catch (Throwable err) {
            LogE(TAG, "logBatteryLevel: " + err.toString());
        }
    }

    /**
     * Logs a framework string array by name. An unknown name gives ID 0, whose lookup throws and
     * is ignored, and empty arrays are not logged.
     */
    private static void logResourceStringArray(String name) {
        try {
            int id = Resources.getSystem().getIdentifier(name, "array", "android");
            String[] values = Resources.getSystem().getStringArray(id);

            if (values.length > 0) {
                LogD(TAG, name + ": <" + TextUtils.join(",", values) + ">");
            }
        } catch (Throwable err) {
            //ignore
        }
    }

    /**
     * Logs the framework's tethering DHCP range configuration.
     */
    public static void logTetheringConfiguration() {
        logResourceStringArray("config_tether_dhcp_range");
    }
}
