package app.summary;

import android.content.Context;

import alerts.AppHelper;
import alerts.LicenseState;

import app.callback.ActivationController;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for NotificationHelper. get() asks each of the four providers once, in constructor
 * order, and builds a new helper on every call.
 */
public final class ZaNotificationManagerFactory implements Factory<NotificationHelper> {
    private final Provider<Context> contextProvider;
    private final Provider<LicenseState> appStateStoreProvider;
    private final Provider<AppHelper> policyManagerProvider;
    private final Provider<ActivationController> featureFlagsProvider;

    public ZaNotificationManagerFactory(Provider<Context> provider, Provider<LicenseState> provider2, Provider<AppHelper> provider3, Provider<ActivationController> provider4) {
        this.contextProvider = provider;
        this.appStateStoreProvider = provider2;
        this.policyManagerProvider = provider3;
        this.featureFlagsProvider = provider4;
    }

    @Override
    public NotificationHelper get() {
        return newInstance(contextProvider.get(), appStateStoreProvider.get(), policyManagerProvider.get(), featureFlagsProvider.get());
    }

    /**
     * Stores the providers only; nothing is resolved until get().
     */
    public static ZaNotificationManagerFactory create(Provider<Context> provider, Provider<LicenseState> provider2, Provider<AppHelper> provider3, Provider<ActivationController> provider4) {
        return new ZaNotificationManagerFactory(provider, provider2, provider3, provider4);
    }

    /**
     * Arguments go to the NotificationHelper constructor in this order: context, license state,
     * AppHelper, ActivationController.
     */
    public static NotificationHelper newInstance(Context context, LicenseState appStateStore, AppHelper policyManager, ActivationController featureFlags) {
        return new NotificationHelper(context, appStateStore, policyManager, featureFlags);
    }
}
