/*
 * Reacts to connectivity broadcasts for mobile and Wi-Fi networks. On connect it starts a MITM
 * scan, starts ScanRefresherService, rebroadcasts the network type, and notifies the referrer
 * manager and connection handler. On disconnect it records network time with null, clears cached
 * network check results, removes network notifications and calls the static listener. Static
 * fields let consecutive broadcasts drop identical events that arrive within 300 ms, and any
 * exception during handling is logged and swallowed.
 */
package com.velrino.zonealarm.mobilesecurity.receivers;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;
import static android.net.ConnectivityManager.EXTRA_NETWORK_INFO;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import app.callback.ActivationController;
import app.callback.Resettable;
import app.logging.FileLogger;
import app.scan.NetworkCheckResult;

import com.velrino.zonealarm.mobilesecurity.Apps.ScanRefresherService;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmScheduleController;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.WifiMitmManager;

public class ConnectivityChangedReceiver extends BroadcastReceiver {

    /**
     * Static so that the state survives across receiver instances; -1 means no event has been seen
     * yet.
     */
    private static long lastEventTime = -1;
    private static NetworkInfo lastNetworkInfo;
    /**
     * A single slot set by setListener and called only on disconnect.
     */
    private static Resettable listener;

    InstallReferrerManager referrerManager;

    ActivationController connectionHandler;

    MitmScheduleController mitmTracker;

    NotificationHelper alertNotifier;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (CONNECTIVITY_ACTION.equals(intent.getAction())) {
            try {
                ((ZaApplication)context.getApplicationContext()).getZaComponent().injectConnectivityChangedReceiver(this);

                // Any failure here, such as a missing extra, ends up in the catch below.
                NetworkInfo networkInfo = (NetworkInfo)intent.getExtras().get(EXTRA_NETWORK_INFO);

                // Deduplication runs before the type filter, so ignored network types still become
                // the reference event.
                if(isDuplicateEvent(networkInfo)){
                    return;
                }

                int networkType = networkInfo.getType();
                if (networkType != TYPE_MOBILE && networkType != TYPE_WIFI) {
                    return;
                }
                NetworkInfo.State connectionState = networkInfo.getState();
                switch (connectionState) {
                    case CONNECTED:
                        FileLogger.info("Connected to " + networkInfo.getTypeName());
                        // The scan argument is chosen by network type, Wi-Fi versus mobile.
                        mitmTracker.startScan(networkType == TYPE_WIFI ? 4 : 5);
                        ScanRefresherService.Companion.start(context);
                        // Other components can listen for this action to learn the connected
                        // network type.
                        Intent bcIntent = new Intent("CONNECTIVITY_CHANGED_BROADCAST");
                        bcIntent.putExtra("networkType", networkType);
                        context.sendBroadcast(bcIntent);
                        referrerManager.onConnectivityConnected();
                        connectionHandler.onPrepare();
                        break;
                    case DISCONNECTED:
                        FileLogger.info("Disconnected from " + networkInfo.getTypeName());
                        WifiMitmManager.recordNetworkTime(null, context);
                        NetworkCheckResult.clearCache(context);
                        alertNotifier.removeNetworkNotifications();
                        if (listener != null) {
                            listener.onRefresh();
                        }
                        break;
                    default:
                        FileLogger.info("Ignoring " + connectionState);
                }
            } catch (Exception e){
                FileLogger.error("Exception found in ConnectivityChangedReceiver: "
                        + e.toString());
            }
        }
    }

    /**
     * Detects a connectivity event that repeats the previous one
     * (same network type and state) within 300 ms.
     * @param networkInfo the received network info
     * @return true if the event duplicates the previous one
     */
    private boolean isDuplicateEvent(NetworkInfo networkInfo){

        //workaround to prevent reporting multiple events of the same type
        boolean isDuplicateEvent = false;
        int temp_networkType = 0;
        NetworkInfo.State temp_connectionState = NetworkInfo.State.UNKNOWN;
        NetworkInfo.DetailedState temp_detailedState = NetworkInfo.DetailedState.IDLE;
        NetworkInfo temp_networkInfo = networkInfo;
        NetworkInfo temp_lastNetworkInfo = lastNetworkInfo;
        long temp_lastEventTime = lastEventTime
                ,temp_current_time = System.currentTimeMillis();

        // update event parameter that will be used for the next event invocation
        lastEventTime = temp_current_time;
        // Updated before the comparison, so every event becomes the next reference. For example,
        // identical events at 0, 250 and 500 ms make the third compare against the second (250 ms
        // apart), so it is also dropped.
        lastNetworkInfo = networkInfo;

        // check if there are at least two events
        if (temp_lastEventTime != -1 &&
                // check that the new event arrived within 300 ms
                temp_current_time - temp_lastEventTime <= 300) {

            // The type, state and detailed state must all match; compareTo returning 0 on these
            // enums means the same constant.
            temp_networkType = temp_lastNetworkInfo.getType();
            temp_connectionState = temp_lastNetworkInfo.getState();
            temp_detailedState = temp_lastNetworkInfo.getDetailedState();

            // declare that this events is not real events
            if (temp_networkType == networkInfo.getType()
                    && temp_connectionState.compareTo(networkInfo.getState()) == 0
                    && temp_detailedState.compareTo(temp_networkInfo.getDetailedState()) == 0) {
                isDuplicateEvent = true;
            }
        }

        return isDuplicateEvent;
    }

    /**
     * Replaces any previously registered listener, since there is only one static slot.
     */
    public static void setListener(Resettable aListener) {
        listener = aListener;
    }

    /**
     * After clearing, disconnect events no longer call back.
     */
    public static void clearListener() {
        listener = null;
    }
}
