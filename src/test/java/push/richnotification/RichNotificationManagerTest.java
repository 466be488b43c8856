package push.richnotification;

import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import app.notification3.NotificationPayload;
import push.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Without the rich-notification module in the app, pushes are left to the normal notification. */
@RunWith(RobolectricTestRunner.class)
public class RichNotificationManagerTest {

    @Test
    public void missingModuleHandlesNoPush() {
        RichNotificationManager manager = RichNotificationManager.getInstance();
        assertFalse(manager.isAvailable());
        assertFalse(manager.canHandle(new NotificationPayload(new Bundle())));
        assertFalse(manager.handle(ApplicationProvider.getApplicationContext(), new PushMessage()));
    }
}
