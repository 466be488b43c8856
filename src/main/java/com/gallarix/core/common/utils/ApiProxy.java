/*
 * Routes platform calls whose behaviour depends on the API level through one implementation,
 * chosen from the device's SDK_INT when the class is first loaded. The implementations form a
 * chain, BaseImpl, MarshmallowImpl, NougatImpl and OreoImpl, and each overrides only what differs,
 * so a call falls through to the nearest ancestor that defines it. The package-change and
 * connectivity receivers registered at runtime are kept in static fields. Each unregister also
 * disables the manifest component through Utils, so matching register and unregister calls must
 * share one Context.
 */
package com.gallarix.core.common.utils;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.webkit.CookieManager;

import androidx.core.app.NotificationCompat;

import com.gallarix.core.components.receivers.ApkUpdateReceiver;
import com.gallarix.core.components.receivers.ConnectivityChangeReceiver;

import java.util.Locale;

import app.logging2.SbmLogger;

/**
 * Provide static methods to deal with differences in API without having lots of checks for Build.VERSION
 * in the code.
 * Target is to hide all version checks in this class only.
 */
public final class ApiProxy {

    /**
     * Set only in the static initializer and never reassigned, so every call on a device goes to
     * the same implementation.
     */
    private static BaseImpl impl;

    static {
        // Checks run from the newest level down, so a level 28 device matches the first branch and
        // gets OreoImpl, and anything below M gets BaseImpl.
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.O) {
            impl = new OreoImpl();
        } else if (apiLevel >= Build.VERSION_CODES.N) {
            impl = new NougatImpl();
        } else if (apiLevel >= Build.VERSION_CODES.M) {
            impl = new MarshmallowImpl();
        } else {
            impl = new BaseImpl();
        }
    }

    public static Locale getLocale(Context context) {
        return impl.getLocale(context);
    }

    public static NetworkInfo getNetworkInfo(ConnectivityManager connectivityManager, int networkType) {
        return impl.getNetworkInfo(connectivityManager, networkType);
    }

    /**
     * Every implementation returns MODE_MULTI_PROCESS, since no subclass overrides
     * getPreferencesMode.
     */
    public static int getSharedPreferencesMode() {
        return impl.getPreferencesMode();
    }

    public static boolean isAirplaneModeOn(Context context) {
        return impl.isAirplaneModeOn(context);
    }

    public static boolean isScreenOn(PowerManager powerManager) {
        return impl.isScreenOn(powerManager);
    }

    public static CharSequence processHtml(String htmlBlock) {
        return impl.processHtml(htmlBlock);
    }

    public static void registerApkUpdateReceiver(Context context, Utils utils) {
        impl.registerApkUpdateReceiver(context, utils);
    }

    public static void registerConnectivityListeners(Context context, Utils utils) {
        impl.registerConnectivityListeners(context, utils);
    }

    public static void removeSessionCookies(Context context, CookieManager cookieManager) {
        impl.removeSessionCookies(context, cookieManager);
    }

    public static void setHighPriorityNotification(NotificationCompat.Builder mBuilder) {
        impl.setHighPriorityNotification(mBuilder);
    }

    public static void setViewBackground(View view, Drawable background) {
        impl.setViewBackground(view, background);
    }

    public static void unRegisterApkUpdateReceiver(Context context, Utils utils) {
        impl.unRegisterApkUpdateReceiver(context, utils);
    }

    public static void unregisterConnectivityListeners(Context context, Utils utils) {
        impl.unregisterConnectivityListeners(context, utils);
    }

    @TargetApi(Build.VERSION_CODES.BASE)
    private static class BaseImpl {

        /**
         * Easy access to locale from context. The implementation depends on Android's API version.
         *
         * @param context The context.
         * @return The locale.
         */
        public Locale getLocale(Context context) {
            // Reads the single locale field, which this chain uses only below N; NougatImpl reads
            // the locale list instead.
            return context.getResources().getConfiguration().locale;
        }

        /**
         * Get network info of type
         *
         * @param connectivityManager Connectivity manager instance
         * @param networkType         Network type constant
         * @return Network info object
         */
        public NetworkInfo getNetworkInfo(ConnectivityManager connectivityManager, int networkType) {
            // Looks up the network by type constant; from M on, MarshmallowImpl replaces this with
            // a scan of all networks.
            return connectivityManager.getNetworkInfo(networkType);
        }

        /**
         * @return True if device in airplane mode, false otherwise.
         */
        public boolean isAirplaneModeOn(Context context) {
            // A missing setting defaults to 0, so it counts as airplane mode off.
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }

        /**
         * @return True if device screen is on, false otherwise.
         */
        public boolean isScreenOn(PowerManager powerManager) {
            // isInteractive reports whether the device is ready for user interaction, which is
            // taken here as the screen being on.
            return powerManager.isInteractive();
        }

        /**
         * HTML processing depends on API version.
         *
         * @param htmlBlock Input HTML
         * @return Processed Html text
         */
        public CharSequence processHtml(String htmlBlock) {
            return Html.fromHtml(htmlBlock);
        }

        /**
         * Register Apk update receiver. Implementation vary depending on current API version number.
         *
         * @param context Context
         * @param utils   Utils instance
         */
        public void registerApkUpdateReceiver(Context context, Utils utils) {
            SbmLogger.logInfo("registering ApkUpdateReceiver for target api lower than 26");
            // Enables the ApkUpdateReceiver declared in the manifest so that the system delivers
            // package broadcasts to it; unRegisterApkUpdateReceiver disables the same component.
            utils.setComponent(new ComponentName(context, ApkUpdateReceiver.class), true);
        }

        /**
         * Register connectivity change receiver. Implementation vary depending on current API version
         * number.
         *
         * @param context Context
         * @param utils   Utils instance
         */
        public void registerConnectivityListeners(Context context, Utils utils) {
            SbmLogger.logInfo("registering ConnectivityChangeReceiver for target api lower than 21");
            // As with the package receiver, the manifest ConnectivityChangeReceiver component is
            // enabled instead of a receiver being registered at runtime.
            utils.setComponent(new ComponentName(context, ConnectivityChangeReceiver.class), true);
        }

        /**
         * Remove session cookies.
         *
         * @param context       Context instance
         * @param cookieManager CookieManager instance
         */
        public void removeSessionCookies(Context context, CookieManager cookieManager) {
            // With a null callback, completion is not reported; flush then writes the cookie store
            // to persistent storage. This implementation does not use the context argument.
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        }

        public void setHighPriorityNotification(NotificationCompat.Builder mBuilder) {
            mBuilder.setPriority(1);
        }

        public void setViewBackground(View view, Drawable background) {
            view.setBackground(background);
        }

        /**
         * Unregister ApkUpdateReceiver implementation, depending on current API level.
         *
         * @param context Context.
         */
        public void unRegisterApkUpdateReceiver(Context context, Utils utils) {
            SbmLogger.logInfo("unregister ApkUpdateReceiver for target api lower than 26");
            utils.setComponent(new ComponentName(context, ApkUpdateReceiver.class), false);
        }

        /**
         * Unregister ConnectivityChangeReceiver implementation, depending on current API level.
         *
         * @param context Context.
         */
        public void unregisterConnectivityListeners(Context context, Utils utils) {
            SbmLogger.logInfo("unregister ConnectivityChangeReceiver for target api lower than 21");
            utils.setComponent(new ComponentName(context, ConnectivityChangeReceiver.class), false);
        }

        public int getPreferencesMode() {
            return Context.MODE_MULTI_PROCESS;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static class MarshmallowImpl extends BaseImpl {

        /**
         * Scans every current network and returns the first whose type equals networkType, such as
         * the Wi-Fi entry when asked for TYPE_WIFI. Returns null when nothing matches or there are
         * no networks.
         */
        @Override
        public NetworkInfo getNetworkInfo(ConnectivityManager connectivityManager, int networkType) {
            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkType == networkInfo.getType()) {
                    return networkInfo;
                }
            }
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static class NougatImpl extends MarshmallowImpl {

        /**
         * The lock and the static field track the single connectivity receiver registered at
         * runtime, shared by all callers. The field is non-null from a registration made here
         * until unregister clears it.
         */
        private static final Object connectivityChangeReceiverLock = new Object();
        private static ConnectivityChangeReceiver sConnectivityChangeReceiver;

        @Override
        public Locale getLocale(Context context) {
            // Takes the first entry of the locale list, which holds the user's top preference.
            return context.getResources().getConfiguration().getLocales().get(0);
        }

        @Override
        public CharSequence processHtml(String htmlBlock) {
            // FROM_HTML_MODE_LEGACY gives the same result as the one-argument fromHtml used below
            // N.
            return Html.fromHtml(htmlBlock, Html.FROM_HTML_MODE_LEGACY);
        }

        @Override
        public void registerConnectivityListeners(Context context, Utils utils) {
            // The app's targetSdkVersion decides the approach, not the device level. Manifest
            // receivers in apps targeting N and above no longer get CONNECTIVITY_ACTION, so a
            // receiver is registered at runtime; lower targets fall back to enabling the manifest
            // component.
            int targetSdkVersion = utils.getTargetSdkVersion();
            SbmLogger.logInfo("targetSdkVersion: " + targetSdkVersion);

            if (targetSdkVersion >= Build.VERSION_CODES.N) {
                SbmLogger.logInfo("registering ConnectivityChangeReceiver for target api >= 24");
                // The null check stops repeated calls from registering a second receiver; the
                // receiver stays registered on this context until unregisterConnectivityListeners
                // runs.
                if (sConnectivityChangeReceiver == null) {
                    ConnectivityChangeReceiver receiver = new ConnectivityChangeReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    context.registerReceiver(receiver, intentFilter);
                    sConnectivityChangeReceiver = receiver;
                } else {
                    SbmLogger.logInfo("ConnectivityChangeReceiver already registered");
                }
            } else {
                super.registerConnectivityListeners(context, utils);
            }
        }

        @Override
        public void setHighPriorityNotification(NotificationCompat.Builder mBuilder) {
            mBuilder.setPriority(4);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void unregisterConnectivityListeners(Context context, Utils utils) {
            SbmLogger.logInfo("Unregistering ConnectivityChangeReceiver for target api >= 24");
            // The check is repeated under the lock so concurrent callers call unregisterReceiver
            // only once. The context must be the one used to register, because unregisterReceiver
            // throws IllegalArgumentException for a receiver it does not know.
            if (sConnectivityChangeReceiver != null) {
                synchronized (connectivityChangeReceiverLock) {
                    if (sConnectivityChangeReceiver != null) {
                        context.unregisterReceiver(sConnectivityChangeReceiver);
                        sConnectivityChangeReceiver = null;
                    }
                }
            }
            // Runs even when nothing was registered at runtime, so the manifest component is
            // disabled whatever the target level.
            super.unregisterConnectivityListeners(context, utils);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static class OreoImpl extends NougatImpl {

        private static final Object apkUpdateReceiverLock = new Object();
        private static BroadcastReceiver apkUpdateReceiver;

        @Override
        public void registerApkUpdateReceiver(Context context, Utils utils) {
            // Manifest receivers in apps targeting O and above do not get these implicit package
            // broadcasts. One receiver is therefore created and registered at runtime inside the
            // lock, while lower targets enable the manifest component instead.
            int targetSdkVersion = utils.getTargetSdkVersion();
            SbmLogger.logInfo("targetSdkVersion: " + targetSdkVersion);

            if (targetSdkVersion >= Build.VERSION_CODES.O) {
                synchronized (apkUpdateReceiverLock) {
                    if (apkUpdateReceiver == null) {
                        SbmLogger.logInfo("registering ApkUpdateReceiver for target api >= 26");
                        apkUpdateReceiver = new ApkUpdateReceiver();
                        IntentFilter install = new IntentFilter();
                        install.addAction(Intent.ACTION_PACKAGE_ADDED);
                        install.addAction(Intent.ACTION_PACKAGE_REPLACED);
                        install.addAction(Intent.ACTION_PACKAGE_REMOVED);
                        // These broadcasts carry a package: URI, and without this data scheme the
                        // filter would match none of them.
                        install.addDataScheme("package");
                        context.registerReceiver(apkUpdateReceiver, install);
                    } else {
                        SbmLogger.logInfo("ApkUpdateReceiver already registered");
                    }
                }
            } else {
                super.registerApkUpdateReceiver(context, utils);
            }
        }

        @Override
        public void unRegisterApkUpdateReceiver(Context context, Utils utils) {
            // Same double-checked unregister as for the connectivity receiver, followed by
            // disabling the manifest component through super.
            if (apkUpdateReceiver != null) {
                synchronized (apkUpdateReceiverLock) {
                    if (apkUpdateReceiver != null) {
                        context.unregisterReceiver(apkUpdateReceiver);
                        apkUpdateReceiver = null;
                    }
                }
            }
            super.unRegisterApkUpdateReceiver(context, utils);
        }
    }
}
