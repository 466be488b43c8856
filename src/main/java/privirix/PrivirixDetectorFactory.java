/*
 * Dagger factory that builds PrivirixDetector instances from three providers: shared preferences,
 * the notification helper and the activation controller. get() resolves the providers and passes
 * the results to the constructor through newInstance.
 */
package privirix;

import android.content.SharedPreferences;

import app.callback.ActivationController;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Lives in the privirix package because the PrivirixDetector constructor is package-private.
 */
public final class PrivirixDetectorFactory implements Factory<PrivirixDetector> {
    /**
     * Providers are held unresolved and are queried only when get() runs.
     */
    private final Provider<SharedPreferences> preferencesProvider;

    private final Provider<NotificationHelper> notificationHandlerProvider;

    private final Provider<ActivationController> settingsProvider;

    public PrivirixDetectorFactory(Provider<SharedPreferences> preferencesProvider, Provider<NotificationHelper> notificationHandlerProvider, Provider<ActivationController> settingsProvider) {
        this.preferencesProvider = preferencesProvider;
        this.notificationHandlerProvider = notificationHandlerProvider;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Only wraps the providers; nothing is resolved until get() is called.
     */
    public static PrivirixDetectorFactory create(Provider<SharedPreferences> preferencesProvider, Provider<NotificationHelper> notificationHandlerProvider, Provider<ActivationController> settingsProvider) {
        return new PrivirixDetectorFactory(preferencesProvider, notificationHandlerProvider, settingsProvider);
    }

    /**
     * Builds directly from ready instances, for callers that already hold them instead of
     * providers.
     */
    public static PrivirixDetector newInstance(SharedPreferences preferences, NotificationHelper notificationHandler, ActivationController settings) {
        return new PrivirixDetector(preferences, notificationHandler, settings);
    }

    @Override
    public PrivirixDetector get() {
        // Every get() resolves the three providers afresh and builds a new PrivirixDetector;
        // nothing is cached here.
        return newInstance(preferencesProvider.get(), notificationHandlerProvider.get(), settingsProvider.get());
    }
}
