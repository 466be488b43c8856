package com.gallarix.sdk.impl;

import app.logging2.SbmLogger;
import app.push2.PushBulkCallback;

/**
 * Told when a bulk of package changes starts and ends (BulkDetector); the app list job that
 * follows is scheduled by the detector itself, so the SDK only logs the bulk.
 */
public class SdkPushBulkCallback implements PushBulkCallback {

    public SdkPushBulkCallback() {
    }

    @Override
    public void onStart() {
        SbmLogger.logInfo("package changes bulk started");
    }

    @Override
    public void onFinish() {
        SbmLogger.logInfo("package changes bulk finished");
    }
}
