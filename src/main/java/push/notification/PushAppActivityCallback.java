/*
 * Ties push setup to app lifecycle events. On each app open after the SDK is initialized, it takes
 * the PushController from SdkCore and registers the stored token again, and on Android O or later
 * it reports the notification channels. On app close it clears the controller's logged token, so
 * the next open tracks the same token again.
 */
package push.notification;

import android.annotation.TargetApi;
import android.os.Build;

import app.lifecycle.AppActivityListener;
import app.log.D360Logger;

import sdk.core.SdkCore;

public class PushAppActivityCallback implements AppActivityListener {

    private PushController controller;

    @Override
    public void onAppOpened(boolean firstOpen) {

        if (!SdkCore.getInstance().isInitialized()) {
            D360Logger.error("[PushAppActivityCallback#onAppOpened()] The SDK is not initialized.");
            return;
        }

        // Kept so onAppClosed can clear the logged token. It stays null if no open happened after
        // initialization.
        controller = SdkCore.getInstance().getTrackingModule();

        String token = controller.getPushToken();
        controller.registerPushToken(token);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            logNotificationCategories(controller);
        }
    }

    @Override
    public void onActivityOpened(String name) {

    }

    @Override
    public void onAppClosed() {

        // If no open happened after initialization, no controller exists, so there is nothing to
        // clear.
        if (controller == null) {
            return;
        }

        controller.setLoggedToken(null);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void logNotificationCategories(PushController controller) {
        controller.logEventNotificationCategories();
    }

}
