/*
 * Gives a CaCertificateFragment its preferences, event listener and URL filtering manager, each
 * method assigning one argument to one field. The order is free, and a repeat call replaces the
 * old value.
 */
package app.tutorial;

import android.content.SharedPreferences;

import app.settings.ProtectionEventListener;

import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

/**
 * The fragment shares this package, so its fields need only package access.
 */
public final class CaCertificateFragmentMembersInjector {
    public static void injectCaPreferences(CaCertificateFragment instance,
                                           SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }

    public static void injectCaTracker(CaCertificateFragment instance,
                                       ProtectionEventListener protectionEventListener) {
        instance.tracker = protectionEventListener;
    }

    public static void injectCaUrlFiltering(CaCertificateFragment instance,
                                            UrlFilteringManager urlFilteringManager) {
        instance.urlFilteringManager = urlFilteringManager;
    }
}
