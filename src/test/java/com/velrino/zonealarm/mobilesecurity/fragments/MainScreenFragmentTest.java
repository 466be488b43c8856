package com.velrino.zonealarm.mobilesecurity.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import alerts.FragmentNavigationKt;
import app.dashboard.MyDeviceFragment;
import app.prefs.keys.PreferenceKeys;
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

    @Test
    public void withALicenceTheWeeklySummaryRowIsEnabledAndItsPickerSchedulesTheSummary() {
        MainActivity activity = licensedMainActivity();
        assertTrue(Shadows.shadowOf(activity).clickMenuItem(R.id.action_settings));
        ShadowLooper.idleMainLooper();
        SettingsFragment settings = (SettingsFragment) FragmentNavigationKt.findFragmentOfType(activity, SettingsFragment.class);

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

    private static boolean summaryScheduled(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent()
                    .getClassName().endsWith("RepeatingAlarmReceiver")) {
                return true;
            }
        }
        return false;
    }
}
