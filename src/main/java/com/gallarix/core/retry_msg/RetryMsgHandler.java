package com.gallarix.core.retry_msg;

import com.gallarix.core.exceptions.ServerNoResponseException;
import com.gallarix.core.model.RetryMsg;

/**
 * Handles one stored retry message, reporting the outcome as a boolean or throwing when the server
 * does not respond.
 */
public interface RetryMsgHandler {

    boolean handleMsg(RetryMsg retryMsg) throws ServerNoResponseException;
}
