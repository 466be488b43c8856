package com.velrino.zonealarm.mobilesecurity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
}
