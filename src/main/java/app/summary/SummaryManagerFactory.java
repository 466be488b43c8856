/*
 * Dagger factory that builds a SummaryManager from three providers. Every get() call asks each
 * provider for a value and constructs a new SummaryManager, so whether instances are shared
 * depends on how the providers are scoped. create only wraps the providers, and newInstance builds
 * directly from values already at hand, bypassing the providers.
 */
package app.summary;

import android.app.AlarmManager;
import android.content.SharedPreferences;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SummaryManagerFactory implements Factory<SummaryManager> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<AlarmManager> alarmManagerProvider;
    private final Provider<NotificationHelper> notificationHelperProvider;

    public SummaryManagerFactory(Provider<SharedPreferences> sharedPreferencesProvider, Provider<AlarmManager> alarmManagerProvider, Provider<NotificationHelper> notificationHelperProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.alarmManagerProvider = alarmManagerProvider;
        this.notificationHelperProvider = notificationHelperProvider;
    }

    @Override
    public SummaryManager get() {
        // Providers are read in constructor order: preferences, then alarm manager, then
        // notification helper.
        return newInstance(sharedPreferencesProvider.get(), alarmManagerProvider.get(), notificationHelperProvider.get());
    }

    public static SummaryManagerFactory create(Provider<SharedPreferences> sharedPreferencesProvider, Provider<AlarmManager> alarmManagerProvider, Provider<NotificationHelper> notificationHelperProvider) {
        return new SummaryManagerFactory(sharedPreferencesProvider, alarmManagerProvider, notificationHelperProvider);
    }

    /**
     * get() calls this, and it can also be used alone when the three dependencies are already
     * available.
     */
    public static SummaryManager newInstance(SharedPreferences sharedPreferences, AlarmManager alarmManager, NotificationHelper notificationManager) {
        return new SummaryManager(sharedPreferences, alarmManager, notificationManager);
    }
}
