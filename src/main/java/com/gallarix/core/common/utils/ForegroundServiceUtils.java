package com.gallarix.core.common.utils;

/**
 * Class for saving and reading the state of the foreground service, so app can check that.
 */
public final class ForegroundServiceUtils {

    /**
     * Volatile so that a value written on one thread is seen by readers on other threads. Starts
     * as false.
     */
    private volatile boolean isForegroundServiceRunning = false;

    public final boolean isForegroundServiceRunning() {
        return ForegroundServiceUtils.this.isForegroundServiceRunning;
    }

    public final void setForegroundServiceRunning(boolean running) {
        ForegroundServiceUtils.this.isForegroundServiceRunning = running;
    }
}
