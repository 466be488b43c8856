package com.velrino.urlrsdk.utils;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

/** Runs a task again each time the device configuration (locale and so on) changes. */
public final class ConfigurationWatcher {
    private ConfigurationWatcher() {
    }

    public static void register(Context context, final Runnable task) {
        context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                task.run();
            }

            @Override
            public void onLowMemory() {
            }
        });
    }
}
