package com.velrino.zonealarm.mobilesecurity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.keys.PreferenceKeys;
import consent.PrivacyConsentFragment;
import consent.UploadsFragment;
import de.telekom.protectmobile.R;

/** The consent pages: the first page leads to the uploads page, whose accept stores the consent and returns RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class ClientConsentActivityTest {

    private static Fragment shown(ClientConsentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.screenContainer);
    }

    @Test
    public void acceptingBothPagesStoresTheConsent() {
        ClientConsentActivity activity = Robolectric.buildActivity(ClientConsentActivity.class).setup().get();
        Fragment first = shown(activity);
        assertTrue(first instanceof PrivacyConsentFragment);

        first.requireView().findViewById(R.id.consentPageOkButton).performClick();
        Fragment uploads = shown(activity);
        assertTrue(uploads instanceof UploadsFragment);

        uploads.requireView().findViewById(R.id.accept_button).performClick();
        assertFalse(activity.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(PreferenceKeys.SHOW_CLIENT_CONSENT_PAGE, true));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningLeavesWithoutConsent() {
        ClientConsentActivity activity = Robolectric.buildActivity(ClientConsentActivity.class).setup().get();
        shown(activity).requireView().findViewById(R.id.declineSendAppDataButton).performClick();
        androidx.appcompat.app.AlertDialog dialog =
                (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
