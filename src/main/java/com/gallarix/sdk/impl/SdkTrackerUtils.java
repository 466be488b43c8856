package com.gallarix.sdk.impl;

import com.gallarix.core.common.utils.ITrackerUtils;

import java.util.Map;

import app.logging2.SbmLogger;

/**
 * The SDK has no analytics service of its own: tracked events and exceptions go to the SDK log,
 * which the host receives through its SBMLoggerCallback.
 */
public class SdkTrackerUtils implements ITrackerUtils {

    public SdkTrackerUtils() {
    }

    @Override
    public void logException(Throwable throwable) {
        SbmLogger.logErrorWithException("tracked exception", throwable);
    }

    @Override
    public void updateIdentifiers() {
        SbmLogger.logInfo("tracking identifiers: nothing to update");
    }

    @Override
    public void report(FirebaseAnalyticsKeys key) {
        SbmLogger.logInfo("event: " + key.getKey());
    }

    @Override
    public void report(FirebaseAnalyticsKeys key, Map<String, Object> args) {
        report(key.getKey(), args);
    }

    @Override
    public void report(String event, Map<String, Object> args) {
        SbmLogger.logInfo("event: " + event + " " + args);
    }

    @Override
    public void reportTimeEvent(String eventName, long millis) {
        SbmLogger.logInfo("event: " + eventName + " took " + millis + " ms");
    }
}
