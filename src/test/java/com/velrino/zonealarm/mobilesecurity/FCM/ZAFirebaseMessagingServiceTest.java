package com.velrino.zonealarm.mobilesecurity.FCM;

import static org.junit.Assert.assertTrue;

import com.tealium.library.Tealium;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new push token reaches the analytics router (Tealium stand-in records it). */
@RunWith(RobolectricTestRunner.class)
public class ZAFirebaseMessagingServiceTest {
    @Test
    public void newTokenIsHandedToAnalytics() {
        ZAFirebaseMessagingService service = Robolectric.buildService(ZAFirebaseMessagingService.class).create().get();

        service.onNewToken("token-42");

        assertTrue(Tealium.getOrCreate("main").getCalls().stream().anyMatch(c ->
                "push_token".equals(c.name) && "token-42".equals(c.data.get("token"))));
    }
}
