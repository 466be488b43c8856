package app.bridedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import app.scan.alarm.BackgroundScanScheduler;

import com.velrino.zonealarm.mobilesecurity.services.BackgroundScanAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.stream.Collectors;

/** The hourly APK search: its alarm reaches the receiver that runs it, and stops with background scans. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSearchSchedulerTest {
    private static final String ALARM_TYPE = "com.velrino.zonealarm.mobilesecurity.services.ALARM_TYPE";

    // The app's start sets alarms of its own (routine scan, network check, ...): only the search alarm counts here.
    private static List<ShadowAlarmManager.ScheduledAlarm> searchAlarms(ShadowAlarmManager shadow) {
        return shadow.getScheduledAlarms().stream()
                .filter(a -> a.operation != null && shadowOf(a.operation).getSavedIntent().getIntExtra(ALARM_TYPE, -1) == 2)
                .collect(Collectors.toList());
    }

    @Test
    public void hourlyAlarmGoesToTheAlarmReceiverAndStopsWithBackgroundScans() {
        Context context = ApplicationProvider.getApplicationContext();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences prefs = context.getSharedPreferences("search_test", Context.MODE_PRIVATE);
        BackgroundSearchScheduler search = new BackgroundSearchScheduler(context, prefs, null, null, alarms, null);
        BackgroundScanScheduler scans = new BackgroundScanScheduler(context, prefs, alarms);
        scans.addListener(search);
        ShadowAlarmManager shadow = shadowOf(alarms);

        long before = System.currentTimeMillis();
        scans.enableBackgroundScan();
        List<ShadowAlarmManager.ScheduledAlarm> pending = searchAlarms(shadow);
        assertEquals(1, pending.size());
        ShadowAlarmManager.ScheduledAlarm alarm = pending.get(0);
        assertTrue(alarm.triggerAtTime >= before + AlarmManager.INTERVAL_HOUR);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BackgroundScanAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertTrue(prefs.getLong("BACKGROUND_SEARCH_FILE_TIME", 0) >= before);

        scans.disableBackgroundScan();
        assertTrue(searchAlarms(shadow).isEmpty());
    }
}
