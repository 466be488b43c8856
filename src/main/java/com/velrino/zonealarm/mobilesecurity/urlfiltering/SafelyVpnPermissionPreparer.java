/*
 * Asks Android whether the app still needs VPN consent, and turns the outcome into a small integer
 * code. checkVpnPermission gets a context from the AppHelper and runs the guarded
 * VpnService.prepare call. It then maps success and the returned intent to 1, 2 or 3. The enabled
 * flag is shared state: a NullPointerException from prepare turns it off, and UrlFilteringManager
 * reads it when deciding device compatibility.
 */
package com.velrino.zonealarm.mobilesecurity.urlfiltering;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import alerts.AppHelper;

import app.logging.FileLogger;

public class SafelyVpnPermissionPreparer {
    AppHelper contextProvider;
    /**
     * Starts true. Cleared only by a NullPointerException from prepare.
     */
    private boolean enabled;

    SafelyVpnPermissionPreparer(AppHelper contextProvider) {
        this.contextProvider = contextProvider;
        enabled = true;
    }

    /**
     * Once disabled, prepare is never retried, because the early return skips setEnabled(true). A
     * null context is logged and reported as a failed attempt.
     */
    private Intent prepareVpnIntent(Context context, boolean[] success) {
        if (context == null) {
            FileLogger.error("safelyPrepareVpn failed - context is null");
            success[0] = false;
            return null;
        }

        if (!isEnabled()) {
            success[0] = false;
            return null;
        }

        try {
            // VpnService.prepare returns null when the app already holds VPN consent, and
            // otherwise returns the intent for the system consent dialog.
            Intent vpnIntent = VpnService.prepare(context);
            setEnabled(true);
            success[0] = true;
            return vpnIntent;
        } catch (NullPointerException e) {
            setEnabled(false);
            success[0] = false;

            // On API 23 and above the exception reaches the caller after the flag is already
            // cleared. Below that it is logged as non-fatal and null is returned with success
            // false.
            if (AppHelper.getSdkVersion() >= 23) {
                throw e;
            } else {
                String errorMsg = "Can't prepare vpn - NPE Android 5.* - error: " + e.getMessage();
                AppHelper.logNonFatal(errorMsg);
                FileLogger.warn("Can't prepare VPN (Android 5.*). Error: " + e.getMessage());
            }
            return null;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int checkVpnPermission() {
        // The one-element array lets prepareVpnIntent report success alongside its intent result.
        boolean[] success = new boolean[1];

        Intent vpnIntent = prepareVpnIntent(contextProvider.getContext(), success);
        if (success[0]) {
            // Traced: prepare returns null (consent held) gives 1; prepare returns an intent gives
            // 2; a null context, disabled flag or caught NPE gives 3.
            return vpnIntent != null ? 2 : 1;
        } else {
            return 3;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
