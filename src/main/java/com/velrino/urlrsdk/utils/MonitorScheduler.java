/*
 * Runs at most one delayed Runnable at a time on a Handler, replacing any pending one. It also
 * holds two shared flags a watcher uses to track registration and a queued disconnect notice.
 */
package com.velrino.urlrsdk.utils;

import android.os.Handler;
import android.os.Message;

import com.velrino.urlrsdk.UrlReputationSdk;

import java.util.concurrent.atomic.AtomicBoolean;

public class MonitorScheduler {

    private final Handler handler;
    public final AtomicBoolean watching = new AtomicBoolean(false);
    public final AtomicBoolean notifyPending = new AtomicBoolean(false);

    public MonitorScheduler() {
        // The Handler binds to the looper of the constructing thread, and scheduled runnables run
        // there.
        handler = new Handler();
    }

    public synchronized void cancelScheduled() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Throwable e) {
        }
    }    

    /**
     * Clearing pending work first means a new schedule always replaces the previous one instead of
     * stacking.
     */
    public synchronized void schedule(Runnable r, long delay) {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Throwable e) {
        }

        try {
            Message m = Message.obtain(handler, r);
            handler.sendMessageDelayed(m, delay);
        } catch (Throwable e) {
            UrlReputationSdk.LogE("NetworkWatcher", "enqueueMonitor: " + e);
        }
    }
}
