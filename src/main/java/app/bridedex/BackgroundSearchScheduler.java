/*
 * Runs a repeating background check for new APK files, driven by an AlarmManager alarm. onStart
 * and every onAlarmWake call scheduleNextAlarm, which, while background scanning is enabled, sets
 * a one-hour alarm aimed at BackgroundScanAlarmReceiver and records the time in preferences;
 * onStop cancels that alarm through a matching PendingIntent. On wake, the search is skipped while
 * the app is in the foreground. Otherwise performFileSearch lists APKs with ApkFilesSearcher and,
 * at the first path for which fileChecker returns no record, starts a full scan on a background
 * thread.
 */
package app.bridedex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.callback.ContextListener;
import app.scan.alarm.BackgroundScanScheduler;
import com.velrino.zonealarm.mobilesecurity.services.BackgroundScanAlarmReceiver;
import app.stats.ThreatScanner;
import app.store.ApkFileDbHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.logging.FileLogger;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import alerts.ForegroundStateHolder;
import alerts.PermissionHelper;

public class BackgroundSearchScheduler implements ContextListener {
    private static final String TAG = "d";
    /**
     * Each alarm fires once, one hour after it is set; the loop keeps going only because
     * onAlarmWake schedules the next one.
     */
    private static final long SEARCH_INTERVAL_MS = TimeUnit.HOURS.toMillis(1);

    private PermissionHelper permissions;
    private Context context;
    private SharedPreferences preferences;
    private ThreatScanner scanService;
    private ApkFileDbHelper fileChecker;
    private AlarmManager alarmManager;

    /**
     * Saves the time of when background file search was scanned.
     */
    private void saveScanTime() {
        // commit writes synchronously and returns false on failure, which is only logged. It is
        // called from scheduleNextAlarm, so the stored value is the moment the next alarm was set,
        // not the moment a search ran.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("BACKGROUND_SEARCH_FILE_TIME", System.currentTimeMillis());
        if (!editor.commit()) {
            FileLogger.error(TAG + ", commitScanTime: commit background file search failed");
        }
    }

    private void startFullScan() {
        scanService.scanAll(null, null);
    }

    /**
     * @param applicationContext application context
     */
    public BackgroundSearchScheduler(Context applicationContext, SharedPreferences preferences, ThreatScanner scanService, ApkFileDbHelper fileChecker,
                                     AlarmManager alarmManager, PermissionHelper permissions) {
        this.context = applicationContext;
        this.preferences = preferences;
        this.scanService = scanService;
        this.fileChecker = fileChecker;
        this.alarmManager = alarmManager;
        this.permissions = permissions;
    }

    @Override
    public void onStart(Context context) {
        // Uses the context kept from the constructor, not the argument.
        scheduleNextAlarm();
    }

    @Override
    public void onStop(Context applicationContext) {
        // Request code 2 and the BackgroundScanAlarmReceiver target must match scheduleNextAlarm;
        // otherwise the PendingIntent differs and the alarm isn't cancelled. Extras take no part
        // in that match.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(applicationContext, 2,
                new Intent(applicationContext, BackgroundScanAlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    public void onAlarmWake() {
        if (ForegroundStateHolder.getForegroundFlag()) {
            FileLogger.info("Wake by alarm to search files, but application is running in foreground, returning...");
        }
        else {
            FileLogger.debug("Wake by alarm, start background search for files");
            performFileSearch();
        }
        // Rescheduling runs after both branches, so a wake that was skipped in the foreground
        // still keeps the hourly loop going.
        scheduleNextAlarm();
    }

    /**
     * Searches for APK files on the device, using {@link ApkFilesSearcher}, and starts a full scan
     * when one of them is not known yet.
     */
    public void performFileSearch() {
        FileLogger.debug("Perform file search");
        Collection<File> apkFiles = null;
        try {
            ApkFilesSearcher apkFilesSearcher = new ApkFilesSearcher(permissions);
            apkFiles = apkFilesSearcher.search();
        }
        catch (Exception e) {
            FileLogger.error("Search for apk files", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (apkFiles != null) { // Check only if search was successful (did not return null)
            for (File file : apkFiles) {
                String filePath;

                try {
                    filePath = file.getCanonicalPath();
                }
                catch (IOException e) {
                    FileLogger.error("Error! while trying to get the canonical path of a file");
                    filePath = "";
                }

                // A file counts as new when getByPath returns null for its canonical path.
                boolean isNewBrideDex = fileChecker.getByPath(filePath, 2) == null;

                if (isNewBrideDex) {
                    FileLogger.info("New file has found -> Launch full device storage scan");
                    // A single-thread executor runs the full scan off the calling thread, and
                    // shutdown lets that task finish before the thread ends. The return stops the
                    // loop, so a search starts at most one full scan.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.submit(this::startFullScan);
                    executor.shutdown();
                    return;
                }
            }
        }
        else {
            FileLogger.info("Files' search result in null");
        }
    }

    /**
     * Schedules the next background file search.
     */
    public void scheduleNextAlarm() {
        // When background scanning is disabled, no alarm is set and no time is saved, so the loop
        // stops at this wake.
        if (BackgroundScanScheduler.isBackgroundScanEnabled(context)) {
            int alarmType = 2;

            // Prepare an alarm intent for the next file search
            Intent intent = new Intent(context, BackgroundScanAlarmReceiver.class);
            intent.putExtra("com.velrino.zonealarm.mobilesecurity.services.ALARM_TYPE", alarmType);

            // FLAG_CANCEL_CURRENT discards any existing PendingIntent with this request code and
            // target, so the new extras take effect, and AlarmManager.set with an equal
            // PendingIntent replaces the earlier alarm. RTC counts wall-clock time and does not
            // wake a sleeping device, so delivery can come later than scheduled.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 2, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // Calculate the time when the search will be run
            long alarmScheduleTime = System.currentTimeMillis() + SEARCH_INTERVAL_MS;

            // Schedule the alarm
            alarmManager.set(AlarmManager.RTC, alarmScheduleTime, alarmIntent);
            saveScanTime();
            FileLogger.info("Start file-search loop");
        }
    }
}
