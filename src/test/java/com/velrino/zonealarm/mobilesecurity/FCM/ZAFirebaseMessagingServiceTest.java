package com.velrino.zonealarm.mobilesecurity.FCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.prefs.keys.PreferenceKeys;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustInstance;
import com.moe.pushlibrary.MoEHelper;
import com.tealium.library.Tealium;

import notification.PushMessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A push message, delivered as FCM delivers it (the service started with the message data as
 * extras), reaches the push SDK's handler. A new push token goes through the analytics router: always to Tealium; to Adjust only once
 * Adjust's attribution gave the install an id, which also becomes the MoEngage identity.
 */
@RunWith(RobolectricTestRunner.class)
public class ZAFirebaseMessagingServiceTest {
    private static boolean tealiumHasToken(String token) {
        return Tealium.getOrCreate("main").getCalls().stream().anyMatch(c ->
                "push_token".equals(c.name) && token.equals(c.data.get("token")));
    }

    @Test
    public void newTokenReachesTealiumAndAfterAttributionAdjust() {
        Context context = ApplicationProvider.getApplicationContext();
        ZAFirebaseMessagingService service = Robolectric.buildService(ZAFirebaseMessagingService.class).create().get();
        AdjustInstance adjust = Adjust.getDefaultInstance();

        service.onNewToken("token-41");
        assertTrue(tealiumHasToken("token-41"));
        assertNotEquals("token-41", adjust.getPushToken());

        // Adjust's server answers with the install's id (played here through the stand-in).
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.adid = "adid-7";
        adjust.attributionReceived(attribution);
        service.onNewToken("token-42");

        assertTrue(tealiumHasToken("token-42"));
        assertEquals("token-42", adjust.getPushToken());
        assertEquals("adid-7", context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(PreferenceKeys.ADJUST_AD_ID, null));
        assertEquals("adid-7", MoEHelper.getInstance(context).getUniqueId());
    }

    @Test
    public void pushMessageReachesThePushHandler() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent message = new Intent(context, ZAFirebaseMessagingService.class)
                .putExtra("gcm_title", "Weekly offer").putExtra("push_id", "p-17");

        Robolectric.buildService(ZAFirebaseMessagingService.class, message).create().startCommand(0, 1);

        assertTrue(PushMessageHandler.Companion.getInstance().getMessages().stream().anyMatch(m ->
                "p-17".equals(m.get("push_id")) && "Weekly offer".equals(m.get("gcm_title"))));
    }
}
