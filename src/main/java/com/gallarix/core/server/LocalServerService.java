package com.gallarix.core.server;

import java.util.HashSet;

/**
 * The SDK's local event hub: server and job results are posted here and handed to the listeners.
 */
public interface LocalServerService {

    enum LocalEvent {
        POLICY_DOWNLOAD_FAILED,
        POLICY_DOWNLOADED,
        DEX_LOADED,
        CONNECTED_TO_WIFI,
        CONNECTIVITY_CHANGED,
        DEVICE_CONFIGURATION_FAILED,
        AUTHORIZATION_FAILED,
        DEVICE_REMOVED,
        CLIENT_UPGRADE
    }

    boolean isLightMode();

    void postEvent(LocalEvent event);

    void logEvent(String eventCode, String data);

    void onAppActivated();

    boolean isClientTooOld();

    void onDeviceClientTooOld();

    void onDeviceConfigurationFailed();

    void onClientUpgrade();

    void onDeviceConfigurationReceived(boolean refreshCode, HashSet<String> additionalPolicies);

    void onDeviceRemoved();

    void onDexLoaded();

    void onConnectedToWifi();

    void onPolicyDownloaded();

    void onPolicyDownloadFailed();

    void onAuthorizationFailed();

    void addListener(LocalServerListener listener);

    void removeListener(LocalServerListener listener);

    void disableComponents();
}
