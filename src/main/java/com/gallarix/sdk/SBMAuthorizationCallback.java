package com.gallarix.sdk;

/**
 * Told whether the SDK was authorized and initialised.
 */
public interface SBMAuthorizationCallback {
    void onAuthorizationCompleted(boolean ready, SBMEventResult result);
}
