package app.summary;

import android.app.AlarmManager;
import android.content.SharedPreferences;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.gallarix.dagger.internal.Factory;

import vf.a_2;

/**
 * Builds SummaryManager from three providers. Each get() asks every provider again and returns a
 * new SummaryManager, so this factory shares no instance.
 */
public final class SummaryManagerFactory implements Factory<SummaryManager> {
    private final a_2<SharedPreferences> sharedPreferencesProvider;
    private final a_2<AlarmManager> alarmManagerProvider;
    private final a_2<NotificationHelper> notificationManagerProvider;

    public SummaryManagerFactory(a_2<SharedPreferences> provider, a_2<AlarmManager> provider2, a_2<NotificationHelper> provider3) {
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
    public static SummaryManagerFactory create(a_2<SharedPreferences> provider, a_2<AlarmManager> provider2, a_2<NotificationHelper> provider3) {
        return new SummaryManagerFactory(provider, provider2, provider3);
    }

    /**
     * Passes the arguments straight to the constructor, in the same order.
     */
    public static SummaryManager newInstance(SharedPreferences sharedPreferences, AlarmManager alarmManager, NotificationHelper notificationManager) {
        return new SummaryManager(sharedPreferences, alarmManager, notificationManager);
    }
}
