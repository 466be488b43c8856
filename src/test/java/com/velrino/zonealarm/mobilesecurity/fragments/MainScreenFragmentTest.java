package com.velrino.zonealarm.mobilesecurity.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.dashboard.MyDeviceFragment;
import de.telekom.protectmobile.R;

/**
 * The device circle opens its panel and back closes the panel first. Its panels need MainActivity as
 * host; the activity is only created and started, so its licence check (onResume) does not run and
 * nothing passes it.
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
}
