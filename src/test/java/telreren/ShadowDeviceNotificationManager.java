package telreren;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Robolectric's notification manager as a device answers it: a channel lookup without an id finds
 * no channel (the system looks up its default channel, which apps targeting O and later don't
 * have), where Robolectric's own map throws. The marketing SDK asks so for its default channel
 * until the app sets one. Set in robolectric.properties, so it serves the tests and the start command.
 */
@Implements(NotificationManager.class)
public class ShadowDeviceNotificationManager extends ShadowNotificationManager {
    @Implementation
    @Override
    protected NotificationChannel getNotificationChannel(String channelId) {
        return channelId == null ? null : super.getNotificationChannel(channelId);
    }
}
