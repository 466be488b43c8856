package com.velrino.urlrsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DomainActionResolverTest {

    @Test
    public void blockEventFromTheEngineIsBroadcastWithDomainAndId() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        UrlReputationSdk.setContext(app);

        new DomainActionResolver().blockEvent("malware.example", 42L);

        Intent event = null;
        for (int i = 0; i < 50 && event == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (UrlReputationSdk.getACTION_BLOCK_EVENT(app).equals(intent.getAction())) {
                    event = intent;
                }
            }
        }
        assertEquals("malware.example", event.getStringExtra(UrlReputationSdk.getACTION_BLOCK_EVENT_DOMAIN(app)));
        assertEquals(42L, event.getLongExtra(UrlReputationSdk.getACTION_BLOCK_EVENT_ID(app), -1));
    }
}
