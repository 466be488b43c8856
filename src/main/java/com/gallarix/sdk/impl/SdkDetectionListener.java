package com.gallarix.sdk.impl;

import android.net.NetworkInfo;

import com.gallarix.core.shared.model.DeviceProperty;

import app.logging2.SbmLogger;
import app.wifi.DetectionListener;

/**
 * The SDK's side of the core's detection events (connectivity checks, property and package
 * changes). The SDK shows nothing itself: the host learns about threats through SBMClient, so
 * the events go to the SDK log.
 */
public class SdkDetectionListener implements DetectionListener {

    public SdkDetectionListener() {
    }

    @Override
    public void onCheckComplete() {
        SbmLogger.logInfo("connectivity check completed");
    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {
        SbmLogger.logInfo("network changed: " + (info == null ? "none" : info.getTypeName() + " " + info.getState()));
    }

    @Override
    public void onPropertyChanged(DeviceProperty deviceProperty) {
        SbmLogger.logInfo("device property changed: " + (deviceProperty == null ? null : deviceProperty.getKey()));
    }

    @Override
    public void onSettingChanged(String key, String value) {
        SbmLogger.logInfo("setting changed: " + key + " " + value);
    }

    @Override
    public void onError(String message) {
        SbmLogger.logWarning("connectivity check failed: " + message);
    }
}
