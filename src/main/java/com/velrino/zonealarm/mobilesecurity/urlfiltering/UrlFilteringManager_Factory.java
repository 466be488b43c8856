package com.velrino.zonealarm.mobilesecurity.urlfiltering;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;

import alerts.LicenseState;
import app.callback.ActivationController;
import app.store.EventDbHelper;

/**
 * Creates UrlFilteringManager through its package-private constructor, for the app component
 * (app.di4.ZaAppComponent), as Dagger's generated factory does.
 */
public final class UrlFilteringManager_Factory {
    public static UrlFilteringManager newInstance(Context context, ActivationController flavorApi,
            SharedPreferences sharedPreferences, LicenseState licenseUtils,
            SafelyVpnPermissionPreparer vpnPermissionPreparer, NotificationHelper notificationManager,
            EventDbHelper eventDbHandler) {
        return new UrlFilteringManager(context, flavorApi, sharedPreferences, licenseUtils,
                vpnPermissionPreparer, notificationManager, eventDbHandler);
    }
}
