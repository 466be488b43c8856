package app.session2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.moengage.core.SdkConfig;

import device.DeviceBuilder;
import model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The analytics session that ZaApplication starts through push.SessionManager: an app open from a
 * campaign link starts a session with that source, the app's close saves it, an open without a
 * source keeps it and an open from another campaign starts a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private static ActivityController<Activity> open(String uri) {
        Intent intent = uri == null ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return Robolectric.buildActivity(Activity.class, intent).setup();
    }

    @Test
    public void appOpensAndClosesDriveTheSession() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Activity> first = open("https://open.test/x?utm_source=mail&source=other&utm_campaign=spring");
        Session session = SessionManager.getInstance(app).getSession();
        assertNotNull(session);
        assertEquals("mail", session.source.source);
        assertEquals("spring", session.source.campaign);
        first.pause().stop();
        assertSame(session, DeviceBuilder.INSTANCE.repository(app, SdkConfig.getConfig()).lastSession());

        ActivityController<Activity> plain = open(null);
        assertSame(session, SessionManager.getInstance(app).getSession());
        plain.pause().stop();

        open("https://open.test/x?utm_source=push&utm_campaign=summer");
        Session next = SessionManager.getInstance(app).getSession();
        assertNotEquals(session.sessionId, next.sessionId);
        assertEquals("summer", next.source.campaign);
    }

    @Test
    public void anAppOpenFromAMailLinkStartsASession() {
        open("mailto:support@example.com");
        Session session = SessionManager.getInstance(RuntimeEnvironment.getApplication()).getSession();
        assertNotNull(session);
        assertEquals("mailto:support@example.com", session.source.uri);
    }
}
