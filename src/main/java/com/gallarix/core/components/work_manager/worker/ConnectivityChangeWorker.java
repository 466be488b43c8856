/*
 * Reacts to a network change by reading the active network and comparing its type with the last
 * type stored in DevicePreferences. It then reports the change, restarts the message-retry job and
 * turns Wi-Fi MITM checks on or off. doWork calls updateStatus and then
 * updateServerAfterDisconnectState, and finally stores the new type as the last network, so the
 * next run compares against it. All collaborators are field-injected from the constructor, before
 * doWork can run.
 */
package com.gallarix.core.components.work_manager.worker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.wifi.DetectionListener;
import app.wifi.MitmScheduler;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.common.work.BaseCoreWorker;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import com.gallarix.core.server.LocalServerService;

import app.logging2.SbmLogger;

import ui.ConnectivityReporter;

public class ConnectivityChangeWorker extends BaseCoreWorker {
    public static final String TAG = "ConnectivityChangeWorker";
    DevicePreferences persistence;
    NetworkUtils networkUtils;
    ConnectivityManager connectivityManager;
    MitmScheduler wifiMitmManager;
    RetryMsgQueueScheduler retrySendMsgManager;
    WifiManager wifiManager;
    LocalServerService localServerService;
    DetectionListener realTimeReportUtils;
    Utils utils;
    ConnectivityReporter connectivityUpdateManager;

    public ConnectivityChangeWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        // Fills every collaborator field from the worker component; doWork and its helpers
        // dereference them without null checks.
        getWorkerComponent().inject(this);
    }

    /**
     * When enable is true, checkMitm runs with the force flag; when false, the connectivity job is
     * stopped and force is ignored.
     */
    private void enableMitm(boolean enable, boolean force) {

        if (enable) {
            SbmLogger.logInfo("Enabling wifi mitigation actions [force=" + force + "]");
            wifiMitmManager.checkMitm(force);
        } else {
            SbmLogger.logInfo("Disabling wifi mitigation actions.");
            wifiMitmManager.stopConnectivityJob();
        }
    }

    /**
     * Returns null when no network is active, and doWork treats that as disconnected.
     */
    private NetworkInfo getCurrentNetworkInfo() {
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * <p>Start background jobs that require connectivity
     */
    private void runIfConnected() {
        SbmLogger.logInfo("runIfConnected startRetrySendMsg");
        retrySendMsgManager.startRetryJobNow(TAG);
        realTimeReportUtils.onCheckComplete();
    }

    /**
     * Retries pending messages when the previous state was "not connected" (8).
     *
     * @param lastNetwork type of the previous connection.
     */
    private void updateServerAfterDisconnectState(int lastNetwork) {
        // doWork stores TYPE_DUMMY whenever no network is active, so this branch fires on the
        // first connected run after a disconnected one. In that case updateStatus has usually
        // already called startRetryJobNow too.
        if (lastNetwork == ConnectivityManager.TYPE_DUMMY) { //last network check is 8 - NOT_CONNECTED

            SbmLogger.logInfo("updateServerAfterDisconnectState startRetrySendMsg");
            retrySendMsgManager.startRetryJobNow(TAG);
            localServerService.onConnectedToWifi();
        }
    }

    private void updateStatus(NetworkInfo networkInfo, int lastNetwork) {
        SbmLogger.logInfo("connected now to  " + networkInfo);

        int currentNetType = networkInfo.getType();

        // A type change restarts retries and reports the new state; for example, last 1
        // (TYPE_WIFI) and now 0 (TYPE_MOBILE). The same type skips the report.
        if (currentNetType != lastNetwork) {
            SbmLogger.logInfo("[NetworkStateService]: Updating server with new connectivity change");
            connectivityUpdateManager.reportNetworkState(networkInfo);

            runIfConnected();
        } else {
            SbmLogger.logInfo("Not updating the server, we have the same connection");
        }

        // we're already in the same type of mobile network, so the check would have already been
        // done.
        if ((currentNetType == lastNetwork) &&
                (currentNetType == ConnectivityManager.TYPE_MOBILE ||
                        currentNetType == ConnectivityManager.TYPE_MOBILE_DUN ||
                        currentNetType == ConnectivityManager.TYPE_MOBILE_HIPRI ||
                        currentNetType == ConnectivityManager.TYPE_MOBILE_MMS ||
                        currentNetType == ConnectivityManager.TYPE_MOBILE_SUPL)){
            // Returning here skips both gateway-IP saving and the MITM enable/disable step for an
            // unchanged mobile type, so MITM stays in whatever state the previous run left it.
            return;
        }

        // When this preference is on, MITM checks are forced on every network type; the gateway IP
        // and SSID are recorded only on Wi-Fi.
        if (persistence.isBluetoothPairingCheckEnabled()) {
            // forced checks on both WIFI and 3g

            SbmLogger.logInfo("MITM force checks are executed on both WiFi and 3g");
            enableMitm(true, true);
            if (currentNetType == ConnectivityManager.TYPE_WIFI) {
                String gatewayIP = utils.getDefaultGatewayIP();
                persistence.setLastWifiDefaultGatewayIp(gatewayIP);
                realTimeReportUtils.onError(networkUtils.getConnectedWifiSsid(wifiManager.getConnectionInfo()));
            }
        }
        // only enable if we connect to WiFi, otherwise disable
        else if (currentNetType == ConnectivityManager.TYPE_WIFI) {
            // A non-forced check on Wi-Fi, after which the default gateway IP is saved to
            // preferences and the SSID is passed to the listener.
            enableMitm(true, false);
            String gatewayIP = utils.getDefaultGatewayIP();
            persistence.setLastWifiDefaultGatewayIp(gatewayIP);
            realTimeReportUtils.onError(networkUtils.getConnectedWifiSsid(wifiManager.getConnectionInfo()));
        } else {
            // Any other type turns MITM checks off, for example a switch from Wi-Fi to mobile.
            enableMitm(false, false);
        }
    }

    @NonNull
    @Override
    public Result doWork(Data input) {

        try {
            SbmLogger.logInfo("executeJob start");
            NetworkInfo networkInfo = getCurrentNetworkInfo();

            int lastNetwork = persistence.getLastNetwork();

            SbmLogger.logInfo("last_network = " + utils.networkTypeToString(lastNetwork) + ", value: " + lastNetwork);

            // With no active network, MITM checks are cleared and TYPE_DUMMY (8) is stored as the
            // last network. That value arms updateServerAfterDisconnectState for the next
            // connected run.
            if (networkInfo == null) {
                SbmLogger.logInfo("Current state: Not connected to wifi or 3G");
                enableMitm(false, false);
                lastNetwork = ConnectivityManager.TYPE_DUMMY;
            } else {
                int currentNetType = networkInfo.getType();
                SbmLogger.logInfo("connected now to type=" + currentNetType + ", subtype=" + networkInfo.getSubtypeName() + " and " + networkInfo);
                boolean isConnected = networkInfo.isConnected();
                SbmLogger.logInfo("networkInfo.isConnected() == " + isConnected);
                // A network that exists but is not connected leaves lastNetwork as read, so the
                // stored value is written back unchanged.
                if (isConnected) {

                    // Order matters: both helpers compare against the old lastNetwork, which is
                    // overwritten only afterwards.
                    updateStatus(networkInfo, lastNetwork);
                    updateServerAfterDisconnectState(lastNetwork);
                    networkUtils.updateConnectionChange();
                    lastNetwork = currentNetType;
                }
            }

            persistence.setLastNetwork(lastNetwork);
            // Runs on every run that gets this far, with a null argument when no network is
            // active.
            realTimeReportUtils.onNetworkChanged(networkInfo);

            return Result.success();

        } catch (Exception e) {
            return Result.failure();
        }
    }
}
