package com.velrino.zonealarm.mobilesecurity.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import alerts.FragmentNavigationKt;
import app.prefs.keys.PreferenceKeys;
import de.telekom.protectmobile.R;

/** A disabled client version: the main screen shows the client-is-disabled page, whose button opens the store page of the app. */
@RunWith(RobolectricTestRunner.class)
public class ClientIsDisabledFragmentTest {

    @Test
    public void disabledClientShowsThePageAndItsButtonOpensTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putInt(PreferenceKeys.UPDATE_PRIORITY, 4).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = FragmentNavigationKt.getTopFragment(main);
        assertTrue(top instanceof ClientIsDisabledFragment);

        while (shadowOf(main).getNextStartedActivity() != null) { }
        top.requireView().findViewById(R.id.update_now).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }
}
