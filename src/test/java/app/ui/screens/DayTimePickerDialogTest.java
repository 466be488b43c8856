package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlarmManager;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.schedule.DayAndTime;

/** OK in the weekly-summary picker hands the choice back and schedules the summary alarm. */
@RunWith(RobolectricTestRunner.class)
public class DayTimePickerDialogTest {

    @Test
    public void confirmSchedulesTheWeeklySummary() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DayAndTime[] chosen = new DayAndTime[1];
        DayTimePickerDialog dialog = DayTimePickerDialog.newInstance(new DayAndTime(2, 9, 30), d -> chosen[0] = d);
        dialog.show(host.getSupportFragmentManager(), "picker");
        ShadowLooper.idleMainLooper();

        dialog.confirmSelection();
        ShadowLooper.idleMainLooper();

        assertEquals(new DayAndTime(2, 9, 30), chosen[0]);
        AlarmManager alarms = (AlarmManager) ApplicationProvider.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(org.robolectric.Shadows.shadowOf(alarms).getNextScheduledAlarm());
    }
}
