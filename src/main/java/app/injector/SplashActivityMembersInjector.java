/*
 * Supplies a SplashActivity with seven collaborators, writing each argument into its own field of
 * the activity. The methods share no state and need no particular order. Null is stored unchecked,
 * and a later call replaces an earlier value.
 */
package app.injector;

import android.content.SharedPreferences;

import app.settings.ProtectionEventListener;

import com.velrino.zonealarm.mobilesecurity.Activities.SplashActivity;
import com.velrino.zonealarm.mobilesecurity.services.foreground.ForegroundServiceLauncher;

import app.callback.ActivationController;

import alerts.AppHelper;
import alerts.AppStartup;
import alerts.LicenseState;

/**
 * The activity is in another package, so every field assigned here must be public.
 */
public final class SplashActivityMembersInjector {
    public static void injectSplashNavigator(SplashActivity instance,
                                             ActivationController activationController) {
        instance.flavorApi = activationController;
    }

    public static void injectSplashService(SplashActivity instance,
                                           ForegroundServiceLauncher foregroundServiceLauncher) {
        // The launcher lands in foregroundServiceManager, the name to search for when tracing its
        // use in the activity.
        instance.foregroundServiceManager = foregroundServiceLauncher;
    }

    public static void injectSplashSettings(SplashActivity instance, AppStartup appStartup) {
        instance.launchServices = appStartup;
    }

    public static void injectSplashTracker(SplashActivity instance, LicenseState licenseState) {
        instance.licenseUtils = licenseState;
    }

    public static void injectSplashPreferences(SplashActivity instance,
                                               SharedPreferences sharedPreferences) {
        // Unlike the consent activity, the preferences go into a field named sp here.
        instance.sp = sharedPreferences;
    }

    public static void injectSplashTrackerProvider(SplashActivity instance,
                                                   ProtectionEventListener protectionEventListener) {
        instance.tracker = protectionEventListener;
    }

    public static void injectSplashRouter(SplashActivity instance, AppHelper appHelper) {
        instance.utils = appHelper;
    }
}
