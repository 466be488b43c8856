/*
 * Runs registered callbacks for intents delivered to an IntentService, choosing the callback by
 * the intent's action string. Handlers live in a static map shared by every instance, so they must
 * be registered before a matching intent arrives. Intents with a null action, or with no handler
 * for their action, are logged or skipped and otherwise ignored.
 */
package com.zenleren.sdk;

import android.app.IntentService;
import android.content.Intent;

import java.util.HashMap;

import app.log.D360Logger;

public class D360BackgroundService extends IntentService {

    private static final HashMap<String, ActionHandler> handlers = new HashMap<>();

    public D360BackgroundService () {
        super ("com.zenleren.sdk.BackgroundActionHandler");
    }

    public static void registerHandler (String action, ActionHandler handler) {
        // Registering the same action again replaces the earlier handler.
        handlers.put(action, handler);
    }

    public static void unregisterHandler (String action) {
        handlers.remove(action);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();

            // Any exception thrown by a handler is caught below and only its message is logged, so
            // it does not propagate out of onHandleIntent.
            try {

                D360Logger.info("[D360BackgroundService#onHandleIntent] Action to perform in the background: " + action);

                if (handlers.containsKey(action)) {
                    D360Logger.info("[D360BackgroundService#onHandleIntent] Handler available for action: " + action);
                    handlers.get(action).handle(intent);
                }

            } catch (Exception e) {
                D360Logger.error("[D360BackgroundService#onHandleIntent] Exception caught in the background service. Message: " + e.getMessage());
            }

        }
    }

    public interface ActionHandler {
        void handle (Intent intent);
    }

}
