/*
 * A started service that only logs its creation, start and destruction. onStartCommand returns
 * START_STICKY, so the system recreates it after killing it. onBind returns null, so clients
 * cannot bind to it.
 */
package com.gallarix.core.components.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.logging2.SbmLogger;

final public class BackgroundService extends Service {

    public BackgroundService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        SbmLogger.logInfo("BackgroundService is created");
    }

    @Override
    public void onDestroy() {
        SbmLogger.logInfo("onDestroy BackgroundService");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SbmLogger.logInfo("Starting BackgroundService");

        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
