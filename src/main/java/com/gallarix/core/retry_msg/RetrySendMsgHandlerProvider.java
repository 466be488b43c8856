package com.gallarix.core.retry_msg;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.retry_msg.impl.GeneralRetrySendMsgHandler;
import com.gallarix.core.retry_msg.impl.ODDRetrySendMsgHandler;
import app.logging2.SbmLogger;
import retry.RetryMsgType;
import javax.inject.Provider;

/**
 * Maps retry message types to handler providers. All three fields are package-private and are set
 * after construction by RetrySendMsgHandlerProviderInjector, so they must be injected before
 * createRetrySendMsgHandler is called.
 */
public class RetrySendMsgHandlerProvider implements RetrySendMsgHandlerFactory {

    Provider<ODDRetrySendMsgHandler> oddRetrySendMsgHandler;

    Provider<GeneralRetrySendMsgHandler> generalRetrySendMsgHandler;

    DevicePreferences persistenceManager;

    @Override
    public RetryMsgHandler createRetrySendMsgHandler(RetryMsgType msgType) {
        // Resolves a handler from the matching provider on each call. Types other than GENERAL and
        // ODD fall through, log a warning and return null, so callers must check the result.
        switch (msgType) {
            case GENERAL:
                return generalRetrySendMsgHandler.get();
            case ODD:
                return oddRetrySendMsgHandler.get();
        }
        SbmLogger.logWarning("No msg handler for: " + msgType.name());
        return null;
    }

}
