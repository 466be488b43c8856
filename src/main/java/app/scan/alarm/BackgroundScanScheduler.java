/*
 * Controls background scanning through three pieces: an enabled flag kept in a named preferences
 * file, listeners told to start or stop when that flag changes, and a daily inexact alarm that
 * broadcasts to BackgroundScanAlarmReceiver. Enable and disable notify the listeners first and
 * then persist the flag, all under one static lock that the static read also takes. Routine alarm
 * bookkeeping uses the injected preferences instead: scheduleFirstRoutine arms the alarm once, and
 * checkRoutineAlarmMissed re-arms it when the saved scan time is more than a day old.
 */
package app.scan.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.callback.ContextListener;
import app.logging.FileLogger;
import app.logging.LogReport;
import app.prefs.keys.PreferenceKeys;

import com.velrino.zonealarm.mobilesecurity.Logger.LogSection;
import com.velrino.zonealarm.mobilesecurity.services.BackgroundScanAlarmReceiver;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class BackgroundScanScheduler {
  /**
   * Static, so every scheduler instance and the static isBackgroundScanEnabled serialize on the
   * same monitor.
   */
  private static final Object sLock = new Object();
  private final HashSet<ContextListener> mListeners;
  private final Context mContext;
  private final AlarmManager mAlarmManager;
  private final SharedPreferences mPreferences;

  public BackgroundScanScheduler(Context context, SharedPreferences preferences, AlarmManager alarmManager) {
    mListeners = new HashSet<>();
    mContext = context;
    mAlarmManager = alarmManager;
    mPreferences = preferences;
  }

  public static boolean isBackgroundScanEnabled(Context context) {
    synchronized (sLock) {
      final SharedPreferences preferences =
          context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, 0);
      // An unset key reads as true, so scans count as enabled until disableBackgroundScan writes
      // false.
      return preferences.getBoolean(PreferenceKeys.BACKGROUND_SCANS_ENABLED_KEY, true);
    }
  }

  private void scheduleRoutineCheck(long startTime) {
    FileLogger.info("Schedule routine check (interval: " + startTime + ")");

    Intent intent = new Intent(mContext, BackgroundScanAlarmReceiver.class);
    intent.putExtra("com.velrino.zonealarm.mobilesecurity.services.ALARM_TYPE", 1);
    // Request code 1 with the same receiver intent yields the same PendingIntent each time, and
    // FLAG_UPDATE_CURRENT refreshes its extras. A new schedule therefore replaces the previous
    // alarm instead of adding a second one.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 1, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    // RTC does not wake a sleeping device; the first trigger is at the given wall-clock time, and
    // it repeats about once a day after that.
    mAlarmManager.setInexactRepeating(AlarmManager.RTC, startTime,
        AlarmManager.INTERVAL_DAY, pendingIntent);
  }

  public void enableBackgroundScan() {
    synchronized (sLock) {
      for (ContextListener listener : mListeners) {
        listener.onStart(mContext);
      }

      // Update preferences
      final SharedPreferences preferences =
          mContext.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, 0);
      preferences.edit().putBoolean(PreferenceKeys.BACKGROUND_SCANS_ENABLED_KEY, true).commit();

      FileLogger.info("Background alarms is ON");
    }
  }

  public void disableBackgroundScan() {
    synchronized (sLock) {
      for (ContextListener listener : mListeners) {
        listener.onStop(mContext);
      }

      // Update preferences
      final SharedPreferences preferences =
          mContext.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, 0);
      preferences.edit().putBoolean(PreferenceKeys.BACKGROUND_SCANS_ENABLED_KEY, false).commit();

      FileLogger.info("Background alarms is OFF");
    }
  }

  public void clearListeners() {
    mListeners.clear();

    FileLogger.info("Clear Background Scan Alarm Manager");
  }

  public LogReport getStatus() {
    return new LogReport(LogSection.BACKGROUND_SCANS)
        .setTitle("Background scans")
        .addField("Enabled", isBackgroundScanEnabled(mContext));
  }

  public void addListener(ContextListener listener) {
    mListeners.add(listener);
  }

  public void scheduleFirstRoutine() {
    // A missing key means true, so the first call on a fresh install schedules the alarm, and
    // later calls do nothing once the flag is cleared below.
    boolean needToSchedule =
        mPreferences.getBoolean("first_time_routine_scan", true);
    if (needToSchedule) {
      FileLogger.info("Schedule first routine alarm");

      long now = System.currentTimeMillis();

      // Set last scan time to now
      mPreferences.edit().putLong("last_routine_scan_time", now).commit();

      // Schedule first routine check one hour from now
      scheduleRoutineCheck(now + AlarmManager.INTERVAL_HOUR);

      // Don't schedule first routine anymore
      mPreferences.edit()
          .putBoolean("first_time_routine_scan", false).commit();
    }
  }

  public void checkRoutineAlarmMissed() {
    long now = System.currentTimeMillis();
    long lastScheduledRoutine = mPreferences.getLong("last_routine_scan_time", 0);
    // Example: with no saved time, the default 0 gives 0 + 86,400,000 ms, far below now, so the
    // alarm is re-armed. A time saved 30 hours ago is also re-armed; one saved 5 hours ago is not.
    if ((lastScheduledRoutine + AlarmManager.INTERVAL_DAY) < now) {
      FileLogger.info("Routine alarm hasn't went off at the expected time. Trigger alarm now");
      scheduleRoutineCheck(now + TimeUnit.MINUTES.toMillis(1));
    }
  }
}
