package push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.session2.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tap on a campaign push gives the session the push's traffic source; other intents are no push clicks. */
@RunWith(RobolectricTestRunner.class)
public class LogNotificationClickTaskTest {

    @Test
    public void campaignPushClickSetsTheSessionSource() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent plain = new Intent().putExtra("utm_campaign", "none");
        assertFalse(new LogNotificationClickTask(context, plain).execute().isSuccess());

        Intent push = new Intent().putExtra("gcm_campaign_id", "c-17")
                .putExtra("utm_source", "push").putExtra("utm_campaign", "winter");
        assertTrue(new LogNotificationClickTask(context, push).execute().isSuccess());
        assertEquals("winter", SessionManager.getInstance(context).getSession().source.campaign);
    }
}
