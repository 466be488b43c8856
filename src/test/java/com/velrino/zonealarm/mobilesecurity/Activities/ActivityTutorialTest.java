package com.velrino.zonealarm.mobilesecurity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import androidx.test.core.app.ApplicationProvider;

import app.prefs.keys.PreferenceKeys;
import app.tutorial.LocationPermissionFragment;
import app.tutorial.RisksTutorialFragment;
import app.tutorial.ScanTutorialFragment;
import app.tutorial.StoragePermissionFragment;
import app.tutorial.WelcomeFragment;
import de.telekom.protectmobile.R;

/** The tutorial: its pages come in order; the storage and location pages ask for their permission and move on (the last one to the finish screen). */
@RunWith(RobolectricTestRunner.class)
public class ActivityTutorialTest {

    @Test
    public void pagesInOrderAndThePermissionPagesAskAndMoveOn() throws Exception {
        ActivityTutorial tutorial = Robolectric.buildActivity(ActivityTutorial.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        assertTrue(pages.getItem(0) instanceof WelcomeFragment);
        assertTrue(pages.getItem(1) instanceof ScanTutorialFragment);
        assertTrue(pages.getItem(2) instanceof RisksTutorialFragment);
        assertTrue(pages.getItem(3) instanceof StoragePermissionFragment);
        assertTrue(pages.getItem(pages.getCount() - 1) instanceof LocationPermissionFragment);

        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((StoragePermissionFragment) pages.getItem(3)).getBinding().permissionButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(tutorial).getLastRequestedPermission();
        assertEquals(4, request.requestCode);

        shadowOf(tutorial.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        tutorial.onRequestPermissionsResult(4, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());

        // The last page asks for location; once answered, it shows the finish screen.
        LocationPermissionFragment location = (LocationPermissionFragment) pages.getItem(4);
        location.getBinding().actionButton.performClick();
        request = shadowOf(tutorial).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        shadowOf(tutorial.getApplication()).grantPermissions(request.requestedPermissions);
        tutorial.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(location.isReady());
        assertEquals(View.VISIBLE, location.getBinding().divider.findViewById(R.id.allSetTV).getVisibility());
    }

    /**
     * Begins behind the licence check: test code alone stores the licence state that a granted
     * licence leaves (licenseState = VALID); the product's check is unchanged. The main screen, started
     * after activation, opens the tutorial (first run); its steps go in order to the finish screen,
     * which stores its flags and opens the main screen.
     */
    @Test
    public void afterActivationTheTutorialRunsInOrderToTheFinishWhichOpensTheMainScreen() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString("licenseState", "VALID").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityTutorial.class.getName(), opened.getComponent().getClassName());
        assertTrue(main.isFinishing());

        ActivityTutorial tutorial = Robolectric.buildActivity(ActivityTutorial.class, opened).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        Class<?>[] steps = {WelcomeFragment.class, ScanTutorialFragment.class, RisksTutorialFragment.class,
                StoragePermissionFragment.class, LocationPermissionFragment.class};
        assertEquals(steps.length, pages.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(i, pager.getCurrentItem());
            assertTrue(steps[i].isInstance(pages.getItem(i)));
            pager.setCurrentItem(i + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Storage: "maybe later" moves on to the last step.
        ((StoragePermissionFragment) pages.getItem(3)).getBinding().maybeLater.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, pager.getCurrentItem());

        // Location (last): asked and answered, the finish screen shows; its button finishes.
        LocationPermissionFragment location = (LocationPermissionFragment) pages.getItem(4);
        location.getBinding().actionButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(tutorial).getLastRequestedPermission();
        shadowOf(tutorial.getApplication()).grantPermissions(request.requestedPermissions);
        tutorial.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View finish = location.getBinding().divider.findViewById(R.id.tapToFinish);
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();

        assertFalse(prefs.getBoolean(PreferenceKeys.SHOULD_SHOW_TUTORIAL, true));
        assertTrue(prefs.getBoolean(PreferenceKeys.START_SCAN_AFTER_TUTORIAL, false));
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }
}
