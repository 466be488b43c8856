/*
 * Dagger factory that produces a NotificationHelper from four providers: a Context, a
 * LicenseState, an AppHelper and an ActivationController. Every get() call fetches one value from
 * each provider and constructs a new NotificationHelper, so nothing is cached here. create only
 * wraps the providers, and newInstance builds from values already obtained.
 */
package app.summary;

import android.content.Context;

import alerts.AppHelper;
import alerts.LicenseState;

import app.callback.ActivationController;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZaNotificationManagerFactory implements Factory<NotificationHelper> {
    private final Provider<Context> contextProvider;
    private final Provider<LicenseState> licenseStateProvider;
    private final Provider<AppHelper> appHelperProvider;
    private final Provider<ActivationController> activationControllerProvider;

    public ZaNotificationManagerFactory(Provider<Context> contextProvider, Provider<LicenseState> licenseStateProvider, Provider<AppHelper> appHelperProvider, Provider<ActivationController> activationControllerProvider) {
        this.contextProvider = contextProvider;
        this.licenseStateProvider = licenseStateProvider;
        this.appHelperProvider = appHelperProvider;
        this.activationControllerProvider = activationControllerProvider;
    }

    @Override
    public NotificationHelper get() {
        // Each provider's get() runs on every call, so a provider that builds its value lazily
        // does that work each time.
        return newInstance(contextProvider.get(), licenseStateProvider.get(), appHelperProvider.get(), activationControllerProvider.get());
    }

    public static ZaNotificationManagerFactory create(Provider<Context> contextProvider, Provider<LicenseState> licenseStateProvider, Provider<AppHelper> appHelperProvider, Provider<ActivationController> activationControllerProvider) {
        return new ZaNotificationManagerFactory(contextProvider, licenseStateProvider, appHelperProvider, activationControllerProvider);
    }

    /**
     * Passes the four values straight to the NotificationHelper constructor in the order received,
     * with no null checks.
     */
    public static NotificationHelper newInstance(Context context, LicenseState appStateStore, AppHelper policyManager, ActivationController featureFlags) {
        return new NotificationHelper(context, appStateStore, policyManager, featureFlags);
    }
}
