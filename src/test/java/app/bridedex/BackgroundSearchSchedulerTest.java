package app.bridedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import alerts.ForegroundStateHolder;
import app.prefs.keys.PreferenceKeys;
import app.scan.ThreatStateManager;
import app.scan.alarm.BackgroundScanScheduler;
import app.stats.ApkFileInput;
import app.stats.ThreatRecord;

import com.gallarix.core.configuration.GatewayStandIn;
import com.gallarix.sdk.SBMClientTest;
import com.velrino.zonealarm.mobilesecurity.Activities.SplashActivity;
import com.velrino.zonealarm.mobilesecurity.services.BackgroundScanAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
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

    /**
     * Background scans are on by default: the app's start (SplashActivity -> AppStartup.start) sets
     * the search alarm, and its firing, with the app in the background, finds a new APK file in
     * Download and scans it (input: the APK of an installed package, known as bad to the gateway
     * stand-in). Begins behind the licence check: test code stores the licence state a granted
     * licence leaves.
     */
    @Test
    public void aFreshStartSetsTheSearchAlarmWhoseFiringScansANewApk() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("licenseState", "VALID").commit();
        ShadowAlarmManager shadow = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        GatewayStandIn gateway = GatewayStandIn.start(context);
        try {
            ApkFileInput.acceptConsent(gateway);
            Robolectric.buildActivity(SplashActivity.class).create();
            SBMClientTest.await(() -> !searchAlarms(shadow).isEmpty());

            File apk = ApkFileInput.installedApk(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), "bad");
            ApkFileInput.knownBad(gateway, apk);
            // The app has gone to the background (MainActivity.onStop), where the search runs.
            ForegroundStateHolder.setForegroundFlag(false);
            searchAlarms(shadow).get(0).operation.send();

            SBMClientTest.await(() -> ThreatStateManager.getInstance().getDefinitionStates(true).keySet().stream()
                    .map(ThreatRecord::getPackageName).anyMatch(apk.getAbsolutePath()::equals));
        } finally {
            gateway.stop();
        }
    }
}
