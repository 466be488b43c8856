/*
 * Handles device-configuration messages from the retry mechanism: fetches the configuration for
 * the hashed device id, stores it as settings and marks that a configuration is present. handleMsg
 * ignores the message contents. It returns true on success and false on an ordinary failure. A
 * ServerNoResponseException is rethrown, so the retry mechanism can tell that the server is down.
 */
package com.gallarix.sdk.retry_msg.impl;

import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.exceptions.ServerNoResponseException;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.retry_msg.RetryMsgHandler;
import com.gallarix.core.shared.apis.DeviceConfigurationApi;

import app.prefs.PreferencesStore;
import app.remote.DeviceConfigClient;
import app.logging2.SbmLogger;
import server.config.DeviceConfiguration;

public class DeviceConfigurationRetrySendMsgHandler implements RetryMsgHandler {
    public static final String TAG = "DeviceConfigurationRetrySendMsgHandler";
    private Utils utils;
    private PreferencesStore persistenceManager;
    private DeviceConfigClient sdkDeviceConfigurationClientApiMethod;

    public DeviceConfigurationRetrySendMsgHandler(Utils utils, PreferencesStore persistenceManager,
                                                  DeviceConfigClient sdkDeviceConfigurationClientApiMethod) {
        this.utils = utils;
        this.persistenceManager = persistenceManager;
        this.sdkDeviceConfigurationClientApiMethod = sdkDeviceConfigurationClientApiMethod;
    }

    private void updateDeviceConfiguration() {
        // The client's result is cast, so a response of any other type throws ClassCastException,
        // which handleMsg catches and turns into false.
        DeviceConfiguration deviceConfiguration =
                (DeviceConfiguration) sdkDeviceConfigurationClientApiMethod.clientSideInvoke(new DeviceConfigurationApi.Input(utils.getHashedDeviceId()),
                        persistenceManager.getLegacyEmptyValue());
        persistenceManager.toSettingsSet(deviceConfiguration);
        //indicate we have device configuration
        persistenceManager.setHasDeviceConfiguration(true);
    }

    @Override
    public boolean handleMsg(RetryMsg rettryMsg) throws ServerNoResponseException
    {
        SbmLogger.logInfo("Start handling device configuration message from retry mechanism");
        try {
            updateDeviceConfiguration();
            return true;
        } catch (ServerNoResponseException e) {
            SbmLogger.logWarning("Server is down. stop sending some messages to server (device configuration).");
            // This catch must stay above the general one, because Java picks the first matching
            // clause and the general catch would swallow this exception into a false result.
            throw e;
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Got the following error when retry sending device configuration message to server", e);
        }
        return false;
    }
}
