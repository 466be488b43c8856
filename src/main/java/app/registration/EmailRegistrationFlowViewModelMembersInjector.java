/*
 * Provides static setters that write each collaborator into the public fields of
 * EmailRegistrationFlowViewModel, one method per field. They are plain assignments with no checks,
 * and each touches only its own field, so their order does not matter. All seven must run before
 * the model uses the matching getter, or that getter throws. Passing null leaves a field in the
 * same unset state.
 */
package app.registration;

import android.content.SharedPreferences;

import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;

import alerts.AppHelper;

import app.activation3.ActivationClient;
import app.callback.ActivationController;
import app.captive.CaptivePortalChecker;
import app.settings.ProtectionEventListener;

public final class EmailRegistrationFlowViewModelMembersInjector {

    public static void injectInstallReferrerManager(EmailRegistrationFlowViewModel instance, InstallReferrerManager iRM) {
        instance.installReferrerManager = iRM;
    }

    public static void injectFlavorApi(EmailRegistrationFlowViewModel instance, ActivationController ait) {
        instance.flavorApi = ait;
    }

    public static void injectTracker(EmailRegistrationFlowViewModel instance, ProtectionEventListener tracker) {
        instance.tracker = tracker;
    }

    /**
     * The client set here is the one that submitPassword uses for every activation request.
     */
    public static void injectLicenseRestClientUsage(EmailRegistrationFlowViewModel instance, ActivationClient licenseRestClientUsage) {
        instance.licenseRestClientUsage = licenseRestClientUsage;
    }

    public static void injectNetworkUtils(EmailRegistrationFlowViewModel instance, CaptivePortalChecker captivePortalChk) {
        instance.networkUtils = captivePortalChk;
    }

    public static void injectSharedPreferences(EmailRegistrationFlowViewModel instance, SharedPreferences pref) {
        instance.sharedPreferences = pref;
    }

    public static void injectUtils(EmailRegistrationFlowViewModel instance, AppHelper utils) {
        instance.utils = utils;
    }
}
