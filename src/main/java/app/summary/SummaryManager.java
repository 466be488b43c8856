/*
 * Schedules a repeating weekly alarm that broadcasts to RepeatingAlarmReceiver at a chosen weekday
 * and time. schedule turns a DayAndTime into the next matching instant, optionally stores it in
 * SharedPreferences, and registers an RTC_WAKEUP alarm that repeats every week. getDayAndTime
 * reads the stored instant back, or builds a default for today when none is stored. The
 * single-argument schedule reschedules from that value without rewriting it, and cancel stops the
 * alarm through RepeatingAlarmReceiver.
 */
package app.summary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.Notifications.RepeatingAlarmReceiver;

import java.util.Calendar;

import app.schedule.DayAndTime;
import app.schedule.DayAndTimeKt;
import app.schedule.DayParser;

/**
 * Manages the scheduling of weekly-summary alarms and notifications
 */
public final class SummaryManager {

    private final SharedPreferences preferences;
    private final AlarmManager alarmManager;
    private final NotificationHelper notificationManager;

    static {
        new Companion();
    }

    public SummaryManager(SharedPreferences sharedPreferences,
                          AlarmManager alarmManager,
                          NotificationHelper zaNotificationManager) {

        this.preferences = sharedPreferences;
        this.alarmManager = alarmManager;
        this.notificationManager = zaNotificationManager;
    }

    /**
     * Steps forward one day at a time from now until DAY_OF_WEEK matches, then sets the clock
     * time; weekday must be 1 to 7 or the loop never ends. If today already matches, today is kept
     * even when the time has passed: asking for Monday 09:00 on Monday at 18:00 returns this
     * morning.
     */
    private Calendar nextWeekdayAt(int weekday, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        while (calendar.get(Calendar.DAY_OF_WEEK) != weekday) {
            calendar.add(Calendar.DATE, 1);
        }

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    private long computeNextTriggerTime(DayAndTime dayAndTime) {
        final int hour = dayAndTime.getHour();
        final int minute = dayAndTime.getMinute();
        // One is added to getDay() before it is compared with Calendar.DAY_OF_WEEK, whose values
        // run from 1 (Sunday) to 7 (Saturday).
        final Calendar calendar = nextWeekdayAt(dayAndTime.getDay() + 1, hour, minute);
        final Calendar now = Calendar.getInstance();

        // A target earlier than now is moved a week ahead, so the first trigger is never in the
        // past. For Monday 09:00 computed on Monday at 18:00, the result is next Monday at 09:00.
        // Calendar carries the seven days across month ends.
        if (calendar.getTimeInMillis() < now.getTimeInMillis()) {
            final String message = "SummaryManager: Weekly summary schedule " +
                    "time has passed. Schedule next notification same time next week (7 day)";
            FileLogger.info(message);
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }

        return calendar.getTimeInMillis();
    }

    private void scheduleAlarm(Context context, long triggerTime) {
        final Intent intent = new Intent(context, RepeatingAlarmReceiver.class);
        // The date_field extra carries this first trigger time, which logNextWeeklySummary reads
        // back from the intent.
        intent.putExtra("repeating_alarm_type", 3);
        intent.putExtra("date_field", triggerTime);

        // With the same request code and receiver, FLAG_UPDATE_CURRENT reuses the existing
        // PendingIntent and replaces its extras. setRepeating then replaces the earlier alarm
        // instead of adding a second one.
        final int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // cancel passes this same value, 3, as the first code argument to cancelAlarm.
        final int requestCode = 3;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, requestCode, intent,  flag);

        final int type = AlarmManager.RTC_WAKEUP;
        final long interval = DateUtils.WEEK_IN_MILLIS;
        alarmManager.setRepeating(type, triggerTime, interval, pendingIntent);

        DayAndTime dateTime = DayAndTimeKt.fromMillis(triggerTime);
        FileLogger.info("SummaryManager: Set alarm for next summary notification: " + dateTime);
    }

    private void storeWeeklyTime(long triggerTime) {
        DayAndTime dateTime = DayAndTimeKt.fromMillis(triggerTime);
        FileLogger.info("SummaryManager: Store new weekly-summary time: " + dateTime);

        // commit writes synchronously, so getDayAndTime returns the new instant as soon as this
        // call returns.
        preferences.edit()
                .putLong(PreferenceKeys.DAY_AND_TIME_MODEL_IN_MILLIS, triggerTime)
                .commit();
    }

    public DayAndTime getDayAndTime(Context context) {
        // -1 means no instant has been stored; any other value is decoded as a stored time.
        final long broken = -1L;
        long millis = preferences.getLong(PreferenceKeys.DAY_AND_TIME_MODEL_IN_MILLIS, broken);

        if (millis != broken) {
            DayAndTime dayAndTime = DayAndTimeKt.fromMillis(millis);
            return dayAndTime;
        }

        // With no stored instant, the default model is applied to the current day reported by
        // DayParser.
        final int currentDay = DayParser.currentDay(context);
        DayAndTime defaultDay = DayAndTime.defaultModel();
        DayAndTime dayAndTime = DayAndTimeKt.create(currentDay, defaultDay);
        return dayAndTime;
    }

    public void logNextWeeklySummary(Intent intent) {
        // Nothing is logged when the intent lacks date_field, which the -1 default signals.
        long dateInMillis = intent.getLongExtra("date_field", -1L);

        if (dateInMillis != -1L) {
            DayAndTime dateTime = DayAndTimeKt.fromMillis(dateInMillis);
            String message = "SummaryManager: Next Weekly-Summary notification in next week, at: " + dateTime;
            FileLogger.info(message);
        }
    }

    public void schedule(Context context, DayAndTime dayAndTimeModel, boolean store) {
        final String time = dayAndTimeModel.toString();
        String message = "SummaryManager: Scheduling weekly summary notification " +
                "[time=" + time + ", store=" + store + "]";
        FileLogger.info(message);

        // The computed instant, not the model as given, is what gets stored and scheduled.
        long triggerTime = computeNextTriggerTime(dayAndTimeModel);

        // With store false the preference keeps its old value, so getDayAndTime still returns the
        // earlier choice.
        if (store) {
            storeWeeklyTime(triggerTime);
        }

        scheduleAlarm(context, triggerTime);
    }

    /** The defaults' form that callers use: the stored day and time, not stored again. */
    public void schedule(Context context) {
        schedule$default(this, context, null, false, 6, null);
    }

    // Bit 2 selects the stored day and time, bit 4 selects store = false.
    public static void schedule$default(SummaryManager summaryManager, Context context, DayAndTime dayAndTime, boolean store, int mask, Object marker) {
        // Arguments whose bit is set are ignored and replaced. Mask 6, which schedule(Context)
        // passes, replaces both.
        if ((mask & 2) != 0) {
            dayAndTime = summaryManager.getDayAndTime(context);
        }
        if ((mask & 4) != 0) {
            store = false;
        }
        summaryManager.schedule(context, dayAndTime, store);
    }

    public void cancel(Context context) {
        String message = "SummaryManager: Weekly summary alarm stopped";
        FileLogger.info(message);

        // Cancellation goes through RepeatingAlarmReceiver, which is also handed the notification
        // helper.
        RepeatingAlarmReceiver.Companion.cancelAlarm(context, 3, 12, notificationManager);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
