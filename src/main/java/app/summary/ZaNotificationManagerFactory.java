package app.summary;

import android.content.Context;

import alerts.AppHelper;
import alerts.LicenseState;

import app.callback.ActivationController;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.gallarix.dagger.internal.Factory;

import vf.a_2;

/**
 * Factory for NotificationHelper. get() asks each of the four providers once, in constructor
 * order, and builds a new helper on every call.
 */
public final class ZaNotificationManagerFactory implements Factory<NotificationHelper> {
    private final a_2<Context> contextProvider;
    private final a_2<LicenseState> appStateStoreProvider;
    private final a_2<AppHelper> policyManagerProvider;
    private final a_2<ActivationController> featureFlagsProvider;

    public ZaNotificationManagerFactory(a_2<Context> provider, a_2<LicenseState> provider2, a_2<AppHelper> provider3, a_2<ActivationController> provider4) {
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
    public static ZaNotificationManagerFactory create(a_2<Context> provider, a_2<LicenseState> provider2, a_2<AppHelper> provider3, a_2<ActivationController> provider4) {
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
