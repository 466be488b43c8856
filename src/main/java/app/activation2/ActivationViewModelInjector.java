/*
 * Static setters that each store one dependency into the matching public field of an
 * ActivationViewModel. None of them check for null or order, and each overwrites whatever value
 * the field held before.
 */
package app.activation2;

import android.content.SharedPreferences;

import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;

import alerts.LicenseState;
import app.activation3.ActivationClient;
import app.setup.TokenRegistrar;
import push.OneSignalApi;

/**
 * In each method the first argument is the view model being filled and the second is the value
 * stored into its public field.
 */
public final class ActivationViewModelInjector {
    public static void injectInstallReferrerManager(ActivationViewModel installReferrerManager, InstallReferrerManager installReferrerManager1) {
        installReferrerManager.installReferrerManager = installReferrerManager1;
    }

    /**
     * The stored client is the one registerWithCode calls activateWithOtp on, so this must run
     * before any activation attempt.
     */
    public static void injectLicenseRestClientUsage(ActivationViewModel licenseRestClientUsage, ActivationClient activationClient) {
        licenseRestClientUsage.licenseRestClientUsage = activationClient;
    }

    /**
     * handleActivationIntent reads this value's status code before anything else, so it must be
     * set before an intent is handled.
     */
    public static void injectLicenseUtils(ActivationViewModel licenseUtils, LicenseState licenseState) {
        licenseUtils.licenseUtils = licenseState;
    }

    public static void injectRegistrationStore(ActivationViewModel registrationStore, OneSignalApi oneSignalApi) {
        registrationStore.registrationStore = oneSignalApi;
    }

    public static void injectRegistrationManager(ActivationViewModel registrationManager, TokenRegistrar registrationManager1) {
        registrationManager.registrationManager = registrationManager1;
    }

    /**
     * The success callback removes the stored install activation code through these preferences.
     */
    public static void injectSharedPreferences(ActivationViewModel sharedPreferences, SharedPreferences sharedPreferences1) {
        sharedPreferences.sharedPreferences = sharedPreferences1;
    }
}
