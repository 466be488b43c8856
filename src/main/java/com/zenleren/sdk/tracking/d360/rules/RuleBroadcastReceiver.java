package com.zenleren.sdk.tracking.d360.rules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import actions.ActionController;

/**
 * This class is a Broadcast Receiver for the {@link RuleEngine}
 * which passes the event payload of received rule queries to the engine.
 */
public class RuleBroadcastReceiver extends BroadcastReceiver {

    private RuleEngine engine;
    private ActionController actionCallback;

    public RuleBroadcastReceiver(RuleEngine engine, ActionController callback) {
        this.engine = engine;
        this.actionCallback = callback;
    }

    /**
     * An Intent must use this action. Any categories it carries must be the query category; an
     * Intent with no category also matches.
     */
    public static IntentFilter createIntentFilter() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenleren.sdk.Rule");
        filter.addCategory("com.zenleren.sdk.Rule.Query");

        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Intents without a string "event" extra are ignored. The engine then looks up the action
        // asynchronously on the database queue.
        String eventPayload = intent.getStringExtra("event");
        if (eventPayload != null) {
            this.engine.handleEvent(eventPayload, actionCallback);
        }
    }
}
