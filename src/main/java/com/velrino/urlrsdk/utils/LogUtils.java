package com.velrino.urlrsdk.utils;

import com.velrino.urlrsdk.UrlReputationSdk;

import java.util.Collection;

/** Log helpers of the SDK. */
public final class LogUtils {
    private LogUtils() {
    }

    /** Logs each item of a collection on its own debug line. */
    public static void logCollection(String tag, String method, String name, Collection<?> items) {
        if (items == null) {
            UrlReputationSdk.LogD(tag, method + ": " + name + " <null>");
            return;
        }
        UrlReputationSdk.LogD(tag, method + ": " + name + " (" + items.size() + ")");
        for (Object item : items) {
            UrlReputationSdk.LogD(tag, method + ": " + name + " " + item);
        }
    }
}
