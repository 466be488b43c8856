package com.gallarix.core.shared.model;

import java.util.concurrent.TimeUnit;

/**
 * Defaults of the device configuration settings, used until the gateway sends its own values.
 */
public class BaseDeviceConfiguration {
    public static final long DEFAULT_CAPTIVE_CACHE_TIME_MILLIS = TimeUnit.MINUTES.toMillis(10);
    public static final long DEFAULT_ARP_RECORD_LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(1);
}
