/*
 * Chooses the retry-message handler by message type. Device-configuration messages get a handler
 * from the injected provider on each call, and every other type goes to the base provider's logic.
 * The provider field is package-private so the members injector can set it.
 */
package com.gallarix.sdk.retry_msg.impl.retry_msg;

import com.gallarix.core.retry_msg.RetryMsgHandler;
import com.gallarix.core.retry_msg.RetrySendMsgHandlerProvider;
import com.gallarix.sdk.retry_msg.impl.DeviceConfigurationRetrySendMsgHandler;

import retry.RetryMsgType;
import javax.inject.Provider;

public class SDKRetrySendMsgHandlerFactory extends RetrySendMsgHandlerProvider {

    Provider<DeviceConfigurationRetrySendMsgHandler> deviceConfigurationRetrySendMsgHandler;

    @Override
    public RetryMsgHandler createRetrySendMsgHandler(RetryMsgType retryMsgType) {
        if (retryMsgType == RetryMsgType.DEVICE_CONFIGURATION) {
            return deviceConfigurationRetrySendMsgHandler.get();
        }
        // Other message types are handled by the base factory
        return super.createRetrySendMsgHandler(retryMsgType);
    }
}
