package com.velrino.zonealarm.mobilesecurity.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import de.telekom.protectmobile.R;

/**
 * The foreground notification's "hide" action, tapped while the unlicensed subscribe screen is up, shows the
 * hide-notification dialog, whose button opens the settings of the notification's channel.
 */
@RunWith(RobolectricTestRunner.class)
public class HideNotificationFragmentTest {

    @Test
    public void hideActionShowsTheDialogWhichOpensChannelSettings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper();

        Intent hide = NotificationHelper.createMainActivityIntent(activity).putExtra("hide_foreground_service_dialog", true);
        controller.pause().newIntent(hide).resume();
        ShadowLooper.idleMainLooper();
        HideNotificationFragment dialog = (HideNotificationFragment)
                activity.getSupportFragmentManager().findFragmentByTag(HideNotificationFragment.getDialogTag());
        assertNotNull(dialog);

        while (shadowOf(activity).getNextStartedActivity() != null) { }
        dialog.getDialog().findViewById(R.id.btnNotificationSettings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        dialog.dismiss();
        assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals("low_risk_id", settings.getStringExtra("android.provider.extra.CHANNEL_ID"));
    }
}
