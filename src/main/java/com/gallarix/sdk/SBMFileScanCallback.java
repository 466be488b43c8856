package com.gallarix.sdk;

/**
 * Receives the result of a file scan.
 */
public interface SBMFileScanCallback {
    void onFileScanCompleted(SBMFileScanResult result);
}
