package com.velrino.zonealarm.mobilesecurity.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.test.core.app.ApplicationProvider;

import com.gallarix.core.configuration.GatewayStandIn;
import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.model.policy.details.PolicyDetailsFinding;
import com.gallarix.core.model.policy.details.PolicyDetailsMetadata;
import com.gallarix.core.model.policy.details.PolicyMitigationDetails;
import com.gallarix.core.policy.enums.ThreatAction;
import com.gallarix.core.shared.model.PropertyInfo;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.velrino.zonealarm.mobilesecurity.Activities.AlertActivity;
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;
import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmIntentService;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.blocked_categories.BlockedCategoriesChooserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import alerts.FragmentNavigationKt;
import app.di2.CoreComponent;
import app.di3.CoreComponentHolder;
import app.dashboard.MyDeviceFragment;
import app.prefs.keys.PreferenceKeys;
import app.threat3.SdkService;
import app.ui.screens.DayTimePickerDialog;
import de.telekom.protectmobile.R;

/**
 * Begins behind the licence check: test code alone creates and starts MainActivity without resuming
 * it, so the check (onResume) does not run; the product's check is unchanged. The device circle opens
 * its panel and back closes the panel first. The other tests store the licence state that a granted
 * licence leaves (and the finished tutorial), so the activity resumes through the check unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenFragmentTest {

    @Test
    public void deviceCircleOpensThePanelAndBackClosesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
        ShadowLooper.idleMainLooper();
        MainScreenFragment main = activity.getMainScreenFragment();

        main.openScreen(MainScreenFragment.SCREEN_DEVICE);
        Fragment panel = main.getChildFragmentManager().findFragmentById(R.id.secondFragment);
        assertTrue(panel instanceof MyDeviceFragment);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, main.slidingLayout.getPanelState());

        assertTrue(main.handleBackPress());
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, main.slidingLayout.getPanelState());
        assertEquals(MainScreenFragment.SCREEN_NONE, main.getPendingScreen());
        assertFalse(main.handleBackPress());
    }

    private static MainActivity licensedMainActivity() {
        Context app = ApplicationProvider.getApplicationContext();
        // Test-only: what a granted licence and a finished tutorial leave (the licence stand-in never grants one).
        app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("licenseState", "VALID").putBoolean(PreferenceKeys.SHOULD_SHOW_TUTORIAL, false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void withALicenceTheMainScreenShowsTheOverallProtectionState() {
        MainActivity activity = licensedMainActivity();

        assertTrue(FragmentNavigationKt.isTopFragmentOfType(activity, MainScreenFragment.class));
        View screen = activity.getMainScreenFragment().requireView();
        assertEquals(activity.getString(R.string.protected_status),
                ((TextView) screen.findViewById(R.id.statusCircleText)).getText().toString());
        assertEquals(activity.getString(R.string.tap_to_scan),
                ((TextView) screen.findViewById(R.id.tapToScanTextView)).getText().toString());
    }

    /** Settings opened from the menu of a licensed main screen (licensedMainActivity). */
    private static SettingsFragment licensedSettings() {
        MainActivity activity = licensedMainActivity();
        assertTrue(Shadows.shadowOf(activity).clickMenuItem(R.id.action_settings));
        ShadowLooper.idleMainLooper();
        return (SettingsFragment) FragmentNavigationKt.findFragmentOfType(activity, SettingsFragment.class);
    }

    @Test
    public void withALicenceTheWeeklySummaryRowIsEnabledAndItsPickerSchedulesTheSummary() {
        SettingsFragment settings = licensedSettings();
        Activity activity = settings.requireActivity();

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The application schedules the summary at start; cancelled here so only the picker can set it again.
        settings.getSummaryManager().cancel(activity);
        assertFalse(summaryScheduled(alarms));

        View row = settings.getBinding().summaryNotificationClickableLayout;
        assertTrue(row.isEnabled());
        row.performClick();
        ShadowLooper.idleMainLooper();
        ((DayTimePickerDialog) settings.getParentFragmentManager().findFragmentByTag("Setting")).confirmSelection();
        ShadowLooper.idleMainLooper();

        assertTrue(summaryScheduled(alarms));
    }

    @Test
    public void everySettingsRowShowsItsWordsAndTheDemoButtonStaysHidden() {
        SettingsFragment settings = licensedSettings();
        View screen = settings.requireView();
        for (int label : new int[]{R.string.notifications, R.string.background_scans, R.string.location_permission,
                R.string.storage_permission, R.string.block_categories, R.string.summary_events_notification_title,
                R.string.support, R.string.report_bug, R.string.contact_support, R.string.tutorial}) {
            String text = settings.getString(label);
            ArrayList<View> found = new ArrayList<>();
            screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(text, found.stream().anyMatch(v ->
                    text.contentEquals(((TextView) v).getText()) && v.isShown() && v.getHeight() > 0));
        }
        assertFalse(settings.getBinding().demoModeButton.isShown());

        // A tap on a row still flips its switch.
        boolean notifications = settings.getBinding().enableNotificationsSwitch.isChecked();
        settings.getBinding().notificationLayout.performClick();
        assertEquals(!notifications, settings.getBinding().enableNotificationsSwitch.isChecked());
    }

    /**
     * The blocked-categories row opens the chooser, and a category ticked there reaches the URL
     * filter's policy. The filter's init is finished here as the engine reports it once its VPN
     * process is bound (Robolectric's one process can't serve it). Begins behind the licence check
     * (licensedSettings).
     */
    @Test
    public void theBlockedCategoriesRowOpensTheChooserAndAChoiceReachesTheUrlFilterPolicy() throws Exception {
        SettingsFragment settings = licensedSettings();
        MainActivity activity = (MainActivity) settings.requireActivity();
        settings.urlFilteringManager.initFinished(true);
        for (int i = 0; i < 50 && UrlReputationSdk.getPolicy() == null; i++) {
            Thread.sleep(100);
        }

        settings.getBinding().blockCategoriesLayout.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigationKt.isTopFragmentOfType(activity, BlockedCategoriesChooserFragment.class));
        BlockedCategoriesChooserFragment chooser = (BlockedCategoriesChooserFragment)
                FragmentNavigationKt.findFragmentOfType(activity, BlockedCategoriesChooserFragment.class);
        assertFalse(UrlReputationSdk.getPolicy().getBlockedCategories().contains("9"));
        ((CheckBoxPreference) chooser.findPreference("block_Gambling_sites")).performClick();

        assertTrue(UrlReputationSdk.getPolicy().getBlockedCategories().contains("9"));
    }

    private static boolean summaryScheduled(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent()
                    .getClassName().endsWith("RepeatingAlarmReceiver")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A malicious network found by a background network check. Input: the SSL-stripping risk that the
     * SDK's MITM check (MitmDetectionWorker -> device properties -> PolicyUtils.checkAttributeThreat)
     * leaves in its store. On API 29+ (Robolectric's SDK 35) MitmIntentService raises the alert type
     * but starts no AlertActivity: it posts the network-threat notification, whose "more details"
     * opens MainActivity, where the main screen shows high risk. Begins behind the licence check
     * (licensedMainActivity); the SDK registers against the gateway stand-in.
     */
    @Test
    public void aMaliciousNetworkIsNotifiedInsteadOfTheAlertAndTheMainScreenShowsHighRisk() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        GatewayStandIn gateway = GatewayStandIn.start(app);
        try {
            app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(PreferenceKeys.SHOW_CLIENT_CONSENT_PAGE, false).commit();
            SdkService sdk = licensedMainActivity().getMainScreenFragment().sdkClientWrapper;
            // As ClientConsentActivity does once consent is given. The risk is stored once the
            // registration's first scan is done, so that the scan's own jobs run before it, not after.
            sdk.init();
            await(() -> sdk.isFirstAuthDone() && sdk.isFirstScanCompleted());
            CoreComponent core = CoreComponentHolder.getCoreComponent();
            String id = core.commonUtils().sha256("SSLStripping" + "true");
            core.devicePropertyDao().insertAll(List.of(new DevicePropertyModel("SSLStripping", "true", null, id)));
            PropertyInfo risk = new PropertyInfo(id, List.of(ThreatAction.SHOW_MALWARE_ALERT),
                    List.of(ThreatAction.REMOVE_MALWARE_ALERT), System.currentTimeMillis(), "", null);
            risk.setKey("SSLStripping");
            risk.setValue("true");
            risk.setTitle("");
            risk.setRiskLevel("UN");
            risk.setThreatFactors(List.of("SSLStripping"));
            risk.setGroups(Collections.singletonMap("network", "Network"));
            risk.setDetails(new PolicyMitigationDetails(new PolicyDetailsMetadata("network"),
                    List.of(new PolicyDetailsFinding("network", List.of("SSLStripping")))));
            assertTrue(core.threatManager().addThreat(risk));

            Intent check = new Intent(app, MitmIntentService.class)
                    .setAction("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.action.CHECKMITM")
                    .putExtra("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.extra.STATE", 3);
            Robolectric.buildIntentService(MitmIntentService.class, check).create().handleIntent();
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            // The broadcast is the check's last step (after the notification and the alert type).
            await(() -> backgroundResultSent(app));

            Notification threat = Shadows.shadowOf(nm).getNotification(2);
            assertNotNull(threat);
            assertEquals("threat_channel_id", threat.getChannelId());
            assertTrue(AlertActivity.hasAlertType());
            assertNull(Shadows.shadowOf((android.app.Application) app).getNextStartedActivity());
            assertTrue(backgroundResultSent(app));
            Intent details = Shadows.shadowOf(threat.actions[0].actionIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), details.getComponent().getClassName());

            MainActivity opened = Robolectric.buildActivity(MainActivity.class, details).setup().get();
            ShadowLooper.idleMainLooper();
            assertEquals(opened.getString(R.string.high_risk), ((TextView) opened.getMainScreenFragment().requireView()
                    .findViewById(R.id.statusCircleText)).getText().toString());
        } finally {
            gateway.stop();
            AlertActivity.resetAlertType();
        }
    }

    private static boolean backgroundResultSent(Context app) {
        return Shadows.shadowOf((android.app.Application) app).getBroadcastIntents().stream().anyMatch(b ->
                "mitmActionBackground".equals(b.getAction()) && b.getBooleanExtra("check_result_stored", false));
    }

    /**
     * Runs the main looper and the SDK's threads until done holds, for up to two minutes of real time
     * (a count of rounds can run out first under load, and the test would go on without the result).
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 120_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
