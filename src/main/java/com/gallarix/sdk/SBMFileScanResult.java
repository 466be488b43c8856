package com.gallarix.sdk;

import com.gallarix.sdk.details.SBMFileRisk;

/**
 * Result of a file scan: the file's risk and status 0 scanned, 1 not available.
 */
public class SBMFileScanResult {
    private final SBMFileRisk fileRisk;
    private final int status;

    public SBMFileScanResult(SBMFileRisk fileRisk, int status) {
        this.fileRisk = fileRisk;
        this.status = status;
    }

    public SBMFileRisk getFileRisk() {
        return fileRisk;
    }

    public int getStatus() {
        return status;
    }
}
