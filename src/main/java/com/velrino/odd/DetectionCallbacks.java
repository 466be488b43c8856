/*
 * Receives notice of init failure, enhanced emulator detection, failed rule updates and reported
 * run types.
 */
package com.velrino.odd;

public interface DetectionCallbacks {
    void onInitFailed();
    void onEmulatorDetected(NativeCallbacks.AntiEmulationException ex);
    void onRuleUpdateFailed(YaraRuleFile ruleFile, String version);
    void onRunType(NativeCallbacks.RunType rt);
}
