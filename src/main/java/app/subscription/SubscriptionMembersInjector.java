/*
 * Static setters that write the activation client, event tracker and shared preferences into
 * SubscriptionViewModel's public fields. The view model reads the first two through
 * getLicenseRestClientUsage and getTracker, which return null until the matching setter has run.
 */
package app.subscription;

import android.content.SharedPreferences;

import app.activation3.ActivationClient;
import app.settings.ProtectionEventListener;


public final class SubscriptionMembersInjector {
    public static void injectLicenseRestClientUsage(SubscriptionViewModel instance, ActivationClient licenseRestClientUsage) {
        instance.licenseRestClientUsage = licenseRestClientUsage;
    }

    public static void injectTracker(SubscriptionViewModel instance, ProtectionEventListener tracker) {
        instance.tracker = tracker;
    }

    public static void injectPreferences(SubscriptionViewModel instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }
}
