package app.summary;

import android.app.AlarmManager;
import android.content.SharedPreferences;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds SummaryManager from three providers. Each get() asks every provider again and returns a
 * new SummaryManager, so this factory shares no instance.
 */
public final class SummaryManagerFactory implements Factory<SummaryManager> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<AlarmManager> alarmManagerProvider;
    private final Provider<NotificationHelper> notificationManagerProvider;

    public SummaryManagerFactory(Provider<SharedPreferences> provider, Provider<AlarmManager> provider2, Provider<NotificationHelper> provider3) {
        this.sharedPreferencesProvider = provider;
        this.alarmManagerProvider = provider2;
        this.notificationManagerProvider = provider3;
    }

    @Override
    public SummaryManager get() {
        return newInstance(sharedPreferencesProvider.get(), alarmManagerProvider.get(), notificationManagerProvider.get());
    }

    /**
     * Only wraps the providers; none is called until get().
     */
    public static SummaryManagerFactory create(Provider<SharedPreferences> provider, Provider<AlarmManager> provider2, Provider<NotificationHelper> provider3) {
        return new SummaryManagerFactory(provider, provider2, provider3);
    }

    /**
     * Passes the arguments straight to the constructor, in the same order.
     */
    public static SummaryManager newInstance(SharedPreferences sharedPreferences, AlarmManager alarmManager, NotificationHelper notificationManager) {
        return new SummaryManager(sharedPreferences, alarmManager, notificationManager);
    }
}
