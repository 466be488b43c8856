package com.velrino.urlrsdk.model;

import androidx.annotation.Keep;

/** The count of inspected connections that the native engine (urlr-lib) keeps in the VPN process. */
@Keep
public final class UrlrInspections {
    private UrlrInspections() {
    }

    /** The number of inspections after the given time. */
    public static native long lookupTtl(long afterTimestamp);

    public static native void setStuckTime(long millis);

    public static native void deleteBefore(long timestamp);
}
