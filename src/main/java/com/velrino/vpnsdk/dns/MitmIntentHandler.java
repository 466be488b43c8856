/*
 * Routes intents for four MITM-mitigation actions (set, start, stop, status) to a VpnSdkManager
 * and runs the work on another thread through ThreadUtils.runAsync. handleMitmAction compares the
 * action with names that TrafficInterceptorManager resolves for the context. It returns a
 * CgcResult at once: HANDLED once work is queued, ERROR when the manager is null, and NOT_HANDLED
 * for any other action. The set, start and status handlers report back by broadcasting a result
 * intent that carries Intent.EXTRA_RETURN_RESULT, while stop sends nothing.
 */
package com.velrino.vpnsdk.dns;

import android.content.Context;
import android.content.Intent;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.vpnsdk.VpnSdkManager;
import com.velrino.vpnsdk.core.EventBroadcaster;
import com.velrino.vpnsdk.utils.ThreadUtils;

public class MitmIntentHandler {
    /**
     * Actions are tested in the fixed order set, start, stop, status, and the first match wins.
     * HANDLED only means the work was queued, not that it succeeded; callers learn the outcome
     * later from the result broadcast.
     */
    public static CgcHandler.CgcResult handleMitmAction(Intent intent, String action, Context context, VpnSdkManager vpnSdkManager) {
        String ACTION_SET_MITMM = TrafficInterceptorManager.getACTION_SET_MITM_MITIGATION(context);
        if (ACTION_SET_MITMM.equals(action)) {
            if (vpnSdkManager != null) {
                ThreadUtils.runAsync(() -> handleSetMitm(vpnSdkManager, intent, context));
                return CgcHandler.CgcResult.HANDLED;
            } else {
                return CgcHandler.CgcResult.ERROR;
            }
        }
        String ACTION_START_MITMM = TrafficInterceptorManager.getACTION_START_MITM_MITIGATION(context);
        if (ACTION_START_MITMM.equals(action)) {
            if (vpnSdkManager != null) {
                ThreadUtils.runAsync(() -> handleStartMitm(context, vpnSdkManager));
                return CgcHandler.CgcResult.HANDLED;
            } else {
                return CgcHandler.CgcResult.ERROR;
            }
        }
        String ACTION_STOP_MITMM = TrafficInterceptorManager.getACTION_STOP_MITM_MITIGATION(context);

        if (ACTION_STOP_MITMM.equals(action)) {
            if (vpnSdkManager != null) {
                ThreadUtils.runAsync(() -> handleStopMitm(vpnSdkManager));
                return CgcHandler.CgcResult.HANDLED;
            } else {
                return CgcHandler.CgcResult.ERROR;
            }
        }
        String ACTION_STATUS_MITMM = TrafficInterceptorManager.getACTION_STATUS_MITM_MITIGATION(context);
        if (ACTION_STATUS_MITMM.equals(action)) {
            if (vpnSdkManager != null) {
                ThreadUtils.runAsync(() -> handleStatusMitm(vpnSdkManager, context));
                return CgcHandler.CgcResult.HANDLED;
            } else {
                return CgcHandler.CgcResult.ERROR;
            }
        }
        return CgcHandler.CgcResult.NOT_HANDLED;
    }

    private static void handleSetMitm(VpnSdkManager vpnSdkManager, Intent intent, Context context) {
        try {
            // The Parcelable in the "configuration" extra and a new EventBroadcaster go to
            // setupMitmMitigation, and the returned enum's toString becomes the result extra. If
            // any step throws, the catch drops the error and no result broadcast is sent.
            Enum v = vpnSdkManager.setupMitmMitigation(intent.getParcelableExtra("configuration"), new EventBroadcaster(context));
            Intent SET_MITMM_RESULT = new Intent(UrlReputationSdk.getACTION_SET_MITMM_RESULT(UrlReputationSdk.getContext()));
            SET_MITMM_RESULT.putExtra(Intent.EXTRA_RETURN_RESULT, v.toString());
            context.sendBroadcast(SET_MITMM_RESULT);
        } catch (Throwable t) {
        }
    }

    private static void handleStartMitm(Context context, VpnSdkManager vpnSdkManager) {
        // The result intent is built before the try, so a failure still produces a broadcast, with
        // false as the result.
        Intent START_MITMM_RESULT = new Intent(UrlReputationSdk.getACTION_MITMM_START_RESULT(context));
        try {
            UrlReputationSdk.LogD("MitmMHandler", "got ACTION_START_MITM_MITIGATION");
            START_MITMM_RESULT.putExtra(Intent.EXTRA_RETURN_RESULT, vpnSdkManager.startMitmMitigation());
        } catch (Throwable t) {
            START_MITMM_RESULT.putExtra(Intent.EXTRA_RETURN_RESULT, false);
        }
        context.sendBroadcast(START_MITMM_RESULT);
    }

    /**
     * Unlike the other handlers, this one broadcasts no result, and exceptions from
     * stopMitmMitigation are swallowed.
     */
    private static void handleStopMitm(VpnSdkManager vpnSdkManager) {
        try {
            UrlReputationSdk.LogD("MitmMHandler", "got ACTION_STOP_MITM_MITIGATION");
            vpnSdkManager.stopMitmMitigation();
        } catch (Throwable t) {

        }
    }

    private static void handleStatusMitm(VpnSdkManager vpnSdkManager, Context context) {
        // The intent is built before the try, so the status broadcast goes out even on failure,
        // carrying "ERROR" in place of the status string.
        Intent STATUS_MITMM_RESULT = new Intent(UrlReputationSdk.getACTION_MITMM_STATUS_RESULT(UrlReputationSdk.getContext()));
        try {
            UrlReputationSdk.LogD("MitmMHandler", "got ACTION_STATUS_MITM_MITIGATION");
            STATUS_MITMM_RESULT.putExtra(Intent.EXTRA_RETURN_RESULT, vpnSdkManager.getMitmMitigationStatus().toString());
        } catch (Throwable t) {
            STATUS_MITMM_RESULT.putExtra(Intent.EXTRA_RETURN_RESULT, "ERROR");
        }
        context.sendBroadcast(STATUS_MITMM_RESULT);
    }
}
