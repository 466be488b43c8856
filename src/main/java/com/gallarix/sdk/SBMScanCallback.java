package com.gallarix.sdk;

import java.util.List;

/**
 * Receives the results of an on-demand scan, one per scan type.
 */
public interface SBMScanCallback {
    void onScanCompleted(List<SBMScanResult> results);
}
