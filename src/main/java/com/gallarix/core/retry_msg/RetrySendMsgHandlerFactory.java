package com.gallarix.core.retry_msg;

import retry.RetryMsgType;

/**
 * Chooses the handler that will process a retry message of a given type.
 */
public interface RetrySendMsgHandlerFactory {

    RetryMsgHandler createRetrySendMsgHandler(RetryMsgType msgType);
}
