package com.gallarix.sdk;

/**
 * Result of one scan type: status 0 done, 1 failed, 2 timed out.
 */
public class SBMScanResult {
    private final int type;
    private final int status;

    public SBMScanResult(int type, int status) {
        this.type = type;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "SBMScanResult [type=" + type + ", status=" + status + "]";
    }
}
