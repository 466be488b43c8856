package app.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velrino.zonealarm.mobilesecurity.Activities.ActivityTutorial;
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.keys.PreferenceKeys;

/** The tutorial's finish: it stores its flags and opens the main screen; unregistered, it only closes. */
@RunWith(RobolectricTestRunner.class)
public class FinishScreenControllerTest {

    @Test
    public void finishStoresTheFlagsAndOpensTheMainScreen() {
        ActivityTutorial tutorial = Robolectric.buildActivity(ActivityTutorial.class).setup().get();
        FinishScreenController.setNotRegistered(false);
        FinishScreenController.finishTutorial(tutorial);

        SharedPreferences prefs = tutorial.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean(PreferenceKeys.SHOULD_SHOW_TUTORIAL, true));
        assertTrue(prefs.getBoolean(PreferenceKeys.START_SCAN_AFTER_TUTORIAL, false));
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void unregisteredFinishOnlyCloses() {
        ActivityTutorial tutorial = Robolectric.buildActivity(ActivityTutorial.class).setup().get();
        FinishScreenController.setNotRegistered(true);
        FinishScreenController.finishTutorial(tutorial);
        FinishScreenController.setNotRegistered(false);

        SharedPreferences prefs = tutorial.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean(PreferenceKeys.SHOULD_SHOW_TUTORIAL, true));
        assertFalse(prefs.getBoolean(PreferenceKeys.START_SCAN_AFTER_TUTORIAL, false));
        assertEquals(null, shadowOf(tutorial).getNextStartedActivity());
        assertTrue(tutorial.isFinishing());
    }
}
