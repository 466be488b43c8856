package com.velrino.zonealarm.mobilesecurity.lacoon.mitm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import alerts.AppHelper;

import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys;
import app.scan.NetworkCheckResult;

/**
 * A class used for managing WiFi scans.<br>
 * While the device stays on the same network for a long period, the next scan is scheduled
 * at the default interval; otherwise it is scheduled at a randomized shorter interval.<br>
 * {@link #isNetworkStable()} see for details.
 *
 * A 'change' is identified to be a change in the hardware identifier (bssid).
 */
public class WifiMitmManager {

    /**
     * Interval used once the network is stable (20 minutes)
     */
    final static long DEFAULT_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(20);
    /**
     * Lower bound of the randomized interval (7 minutes).
     */
    final static int MIN_RANDOM_INTERVAL_SECONDS = (int) TimeUnit.MINUTES.toSeconds(7);

    /**
     * Upper bound of the randomized interval (10 minutes).
     */
    final static int MAX_RANDOM_INTERVAL_SECONDS = (int) TimeUnit.MINUTES.toSeconds(10);

    /**
     * Used for connectivity mode 1.
     */
    final private static long FALLBACK_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(1);

    /**
     * Minimum time user must be connected to the same network before we decide
     * we no longer need to randomize scan time intervals
     */
    final private static long STABLE_NETWORK_MILLIS = TimeUnit.HOURS.toMillis(1);


    private Context context;
    private AppHelper appUtils;
    private Random random;
    private AlarmScheduler alarmScheduler;

    /**
     * Constructs a new instance.
     */
    public WifiMitmManager(Context context, AppHelper appUtils) {
        this.context = context;
        this.appUtils = appUtils;

        // This replaces the static AlarmScheduler instance, but the manager keeps its own
        // reference.
        this.alarmScheduler = AlarmScheduler.create(context);
        // Seeded with the current time.
        this.random = new Random(System.currentTimeMillis());
    }

    private PendingIntent createScanPendingIntent() {
        final Intent mitmIntent = new Intent(context, MitmIntentService.class);
        mitmIntent.setAction("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.action.CHECKMITM");
        // State 6 marks alarm runs, which the service skips while the app is in the foreground.
        mitmIntent.putExtra("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.extra.STATE", 6);

        PendingIntent mitmPendingIntent = null;
        if (AppHelper.isInstallAllowed()) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras. This method returns null when install is not allowed.
            mitmPendingIntent = PendingIntent.getService(this.context, 0, mitmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            AppHelper.logNonFatal("Don't create pending intent for schedule mitm service - not safe");
            FileLogger.info("Don't create pending intent for schedule mitm service - not safe");
        }

        return mitmPendingIntent;
    }

    /**
     * Stores the identifier of a newly joined Wi-Fi network and the time it was joined,
     * or resets both when there is no Wi-Fi result.
     */
    public static void recordNetworkTime (NetworkCheckResult result, Context context) {
        final SharedPreferences tempPrefs = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);

        if (result != null && result.isWifi()) {
            final String bssid = tempPrefs.getString(PreferenceKeys.CURRENT_NETWORK_ONGOING_IDENTIFIER, "no-wifi");
            // The join time is written only when the bssid changes. The same bssid keeps its first
            // join time, which isNetworkStable measures from. A Wi-Fi result with a null bssid
            // leaves both values as they are.
            if (result.getBssid() != null && !result.getBssid().equals(bssid)) {
                FileLogger.info("Store new network time - " + result.getNetworkName());
                tempPrefs.edit()
                        .putString(PreferenceKeys.CURRENT_NETWORK_ONGOING_IDENTIFIER, result.getBssid())
                        .putLong(PreferenceKeys.CURRENT_NETWORK_ONGOING_TIME, System.currentTimeMillis())
                        .commit();
            } else {
                FileLogger.debug(result.getNetworkName() + " network already known");
            }
        } else {
            // A null result or a non-Wi-Fi result resets both values.
            FileLogger.info("Reset ongoing network's time");
            tempPrefs.edit()
                    .putString(PreferenceKeys.CURRENT_NETWORK_ONGOING_IDENTIFIER, "no-wifi")
                    .putLong(PreferenceKeys.CURRENT_NETWORK_ONGOING_TIME, 0L)
                    .commit();
        }
    }

    /**
     * The next scan will be calculated by this method.
     * On a stable network the default interval is used, otherwise a random
     * interval between the minimum and maximum bounds.
     *
     * @return A time interval to schedule the next event in.
     */
    long nextIntervalMillis() {
        final long millis;
        if (isNetworkStable()) {
            millis = DEFAULT_INTERVAL_MILLIS;
        } else {
            // nextInt excludes its bound, so the +1 makes 600 reachable: 420 + [0..180] gives 420
            // to 600 seconds. For example, a random value of 95 gives 515 s, which is 515000 ms.
            int randomSeconds = MIN_RANDOM_INTERVAL_SECONDS + this.random.nextInt(MAX_RANDOM_INTERVAL_SECONDS - MIN_RANDOM_INTERVAL_SECONDS + 1);
            millis = 1000L * randomSeconds;
        }

        return millis;
    }

    /**
     * Check if the current bssid was on from a long period<br>
     * For instance if the user is on the same network for more than 1 hour,<br>
     * return true, intervals are no longer randomized.
     *
     * @return True if default delay time should be used, otherwise False.
     */
    boolean isNetworkStable() {
        final SharedPreferences tempPrefs = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        final String lastBssId = tempPrefs.getString(PreferenceKeys.CURRENT_NETWORK_ONGOING_IDENTIFIER, "no-wifi");
        final NetworkCheckResult currentNetworkCheckResult = NetworkCheckResult.getInstance(context, appUtils);
        // Compares the saved current result against the stored ongoing bssid. The network is
        // stable when they match and the join time is at least an hour old. For example, joining
        // 61 minutes ago counts, and joining 59 minutes ago does not.
        if (currentNetworkCheckResult != null && currentNetworkCheckResult.getBssid() != null && currentNetworkCheckResult.getBssid().equals(lastBssId)) {
            final long time = tempPrefs.getLong(PreferenceKeys.CURRENT_NETWORK_ONGOING_TIME, 0);
            if (System.currentTimeMillis() - time >= STABLE_NETWORK_MILLIS) {
                // the network has been kept for at least an hour
                FileLogger.debug("Stop randomize intervals");
                return true;
            }
        }

        FileLogger.info("Randomize interval");
        return false;
    }

    /**
     * Removes the scheduled scan request.
     */
    void cancelScheduledScan() {
        this.alarmScheduler.cancelScheduled();
    }


    /**
     * In case we have the right conditions, schedule the next event.
     * @param connectionType connectivity mode.
     */
    void scheduleScan(int connectionType) {
        long intendedIntervalMillis;
        if (connectionType == 0) {
            intendedIntervalMillis = nextIntervalMillis();
            // The cast applies before the division, so minutes are truncated: 1200000 gives 20,
            // and 515000 gives 8.
            FileLogger.debug("Interval time = " + (int) intendedIntervalMillis / 60000 + " minutes");
        } else if (connectionType == 1){
            intendedIntervalMillis = FALLBACK_INTERVAL_MILLIS;
        } else {
            // Any other mode schedules nothing.
            return;
        }

        // send next mitm alarm
        alarmScheduler.schedule(createScanPendingIntent(), intendedIntervalMillis);
    }
}
