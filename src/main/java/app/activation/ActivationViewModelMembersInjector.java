/*
 * Assigns the four public dependency fields of an ActivationViewModel, one static method per
 * field. Each call overwrites the field, and the view model's getters return whatever was last
 * assigned. These calls must therefore run before registerWithActivationCode or submitKey use the
 * fields.
 */
package app.activation;

import android.content.SharedPreferences;

import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;

import app.activation3.ActivationClient;
import app.setup.TokenRegistrar;

public final class ActivationViewModelMembersInjector {

    public static void injectSharedPreferences(ActivationViewModel instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }

    public static void injectRegistrationManager(ActivationViewModel instance, TokenRegistrar registrationManager) {
        instance.registrationManager = registrationManager;
    }

    public static void injectInstallReferrerManager(ActivationViewModel instance, InstallReferrerManager installReferrerManager) {
        instance.installReferrerManager = installReferrerManager;
    }

    public static void injectLicenseRestClientUsage(ActivationViewModel instance, ActivationClient licenseRestClientUsage) {
        instance.licenseRestClientUsage = licenseRestClientUsage;
    }
}
