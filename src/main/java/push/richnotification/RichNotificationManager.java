/*
 * Lazily creates one shared manager that tries, once at construction, to load a handler
 * implementation by class name through reflection. If loading fails for any reason the handler
 * stays null and every delegating call returns false, so callers can check isAvailable first.
 * Otherwise handle and canHandle forward directly to the loaded handler.
 */
package push.richnotification;

import android.content.Context;

import core.Logger2;
import app.notification3.NotificationPayload;
import push.PushMessage;

public class RichNotificationManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile RichNotificationManager instance;
    private RichNotificationHandler handler;

    private RichNotificationManager() {
        loadHandler();
    }

    public static RichNotificationManager getInstance() {
        if (instance == null) {
            synchronized (RichNotificationManager.class) {
                if (instance == null) {
                    instance = new RichNotificationManager();
                }
            }
        }
        return instance;
    }

    private void loadHandler() {
        try {
            handler = (RichNotificationHandler) Class.forName("com.moengage.richnotification.internal.RichNotificationHandlerImpl")
                    .newInstance();
        } catch (Exception e) {
            Logger2.warn("PushBase_5.2.00_RichNotificationManager loadHandler() : Rich notification"
                    + " module not found.");
        }
    }

    public boolean handle(Context context, PushMessage payload) {

        if (handler == null) {
            return false;
        }
        return handler.handle(context, payload);
    }

    public boolean canHandle(NotificationPayload payload) {

        if (handler == null) {
            return false;
        }
        return handler.canHandle(payload);
    }

    public boolean isAvailable() {
        return handler != null;
    }
}
