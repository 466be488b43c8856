/*
 * Hands three dependencies to a ClientConsentActivity by writing each argument straight into one
 * of its fields. The methods touch distinct fields and may run in any order. Nothing checks for
 * null, and a repeat call replaces the earlier reference.
 */
package app.injector;

import android.content.SharedPreferences;

import com.velrino.zonealarm.mobilesecurity.Activities.ClientConsentActivity;

import app.callback.ActivationController;

import app.threat3.SdkService;

/**
 * The activity lives in another package, so every field written here must be public for these
 * assignments to compile.
 */
public final class ClientConsentMembersInjector {
    public static void injectConsentStorage(ClientConsentActivity instance,
                                            ActivationController activationController) {
        instance.flavorApi = activationController;
    }

    public static void injectConsentPolicy(ClientConsentActivity instance,
                                           SdkService sdkService) {
        instance.sdkClientWrapper = sdkService;
    }

    public static void injectSharedPreferences(ClientConsentActivity instance,
                                               SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }
}
