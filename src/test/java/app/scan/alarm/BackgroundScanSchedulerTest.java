package app.scan.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import com.velrino.zonealarm.mobilesecurity.services.BackgroundScanAlarmReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The daily background-scan alarm. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundScanSchedulerTest {
    @Test
    public void firstRoutineIsSetOnceAndAMissedOneIsSetAgain() {
        Context context = ApplicationProvider.getApplicationContext();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences prefs = context.getSharedPreferences("routine_test", Context.MODE_PRIVATE);
        BackgroundScanScheduler scheduler = new BackgroundScanScheduler(context, prefs, alarms);
        ShadowAlarmManager shadow = shadowOf(alarms);
        // The app's own start has set its alarms already: this test watches a fresh schedule.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadow.getScheduledAlarms()) {
            alarms.cancel(alarm.operation);
        }

        scheduler.scheduleFirstRoutine();
        List<ShadowAlarmManager.ScheduledAlarm> set = shadow.getScheduledAlarms();
        assertEquals(1, set.size());
        assertEquals(AlarmManager.INTERVAL_DAY, set.get(0).interval);
        Intent fired = shadowOf(set.get(0).operation).getSavedIntent();
        assertEquals(BackgroundScanAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(1, fired.getIntExtra("com.velrino.zonealarm.mobilesecurity.services.ALARM_TYPE", -1));

        // Not again on the next start; the alarm stays the one set.
        scheduler.scheduleFirstRoutine();
        assertEquals(1, shadow.getScheduledAlarms().size());

        // On time: nothing changes. A day and more without a routine: due in a minute.
        long first = shadow.getScheduledAlarms().get(0).triggerAtTime;
        scheduler.checkRoutineAlarmMissed();
        assertEquals(first, shadow.getScheduledAlarms().get(0).triggerAtTime);
        prefs.edit().putLong("last_routine_scan_time", System.currentTimeMillis() - AlarmManager.INTERVAL_DAY - 1000).commit();
        scheduler.checkRoutineAlarmMissed();
        assertEquals(1, shadow.getScheduledAlarms().size());
        assertTrue(shadow.getScheduledAlarms().get(0).triggerAtTime < first);

        assertTrue(BackgroundScanScheduler.isBackgroundScanEnabled(context));
        scheduler.disableBackgroundScan();
        assertFalse(BackgroundScanScheduler.isBackgroundScanEnabled(context));
    }
}
