package com.velrino.zonealarm.mobilesecurity.Activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.velrino.zonealarm.mobilesecurity.fragments.SettingsFragment;
import com.velrino.zonealarm.mobilesecurity.fragments.SubscribeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import alerts.FragmentNavigationKt;
import de.telekom.protectmobile.R;

/** Without a licence a deep link lands on the subscribe screen, whose reduced menu still opens settings. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {

    @Test
    public void unlicensedDeepLinkShowsSubscribeAndItsMenuOpensSettings() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("protectmobile://dt?open=settings"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigationKt.isTopFragmentOfType(activity, SubscribeFragment.class));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigationKt.isTopFragmentOfType(activity, SettingsFragment.class));
    }
}
