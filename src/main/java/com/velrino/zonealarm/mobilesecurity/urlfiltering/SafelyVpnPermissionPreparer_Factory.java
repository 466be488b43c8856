package com.velrino.zonealarm.mobilesecurity.urlfiltering;

import alerts.AppHelper;

/**
 * Creates SafelyVpnPermissionPreparer through its package-private constructor, for the app
 * component (app.di4.ZaAppComponent), as Dagger's generated factory does.
 */
public final class SafelyVpnPermissionPreparer_Factory {
    public static SafelyVpnPermissionPreparer newInstance(AppHelper contextProvider) {
        return new SafelyVpnPermissionPreparer(contextProvider);
    }
}
