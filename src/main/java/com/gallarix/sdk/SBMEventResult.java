package com.gallarix.sdk;

/**
 * Result of an SDK event: type 0 success, 1 failure, with a message on failure.
 */
public class SBMEventResult {
    private final int type;
    private final String message;

    public SBMEventResult(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "SBMEventResult [type=" + type + ", message=" + message + "]";
    }
}
