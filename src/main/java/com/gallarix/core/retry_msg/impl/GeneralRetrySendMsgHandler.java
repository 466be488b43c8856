/*
 * Replays one stored message to the server and reports whether it was sent. The target URL is
 * rewritten through the VPN settings, the stored header string is split on '$' into an array, and
 * the request method, payload and stored retry count are handed to the resilient HTTP client. A
 * server-no-response failure is logged and rethrown to the caller, while any other failure is
 * logged and turned into a false result.
 */
package com.gallarix.core.retry_msg.impl;

import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.configuration.VPNSettingsProvider;
import com.gallarix.core.exceptions.ServerNoResponseException;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.retry_msg.RetryMsgHandler;

import retry.RetryMsgType;

import app.logging2.SbmLogger;

public class GeneralRetrySendMsgHandler implements RetryMsgHandler {
	ResilientHttpClient simpleAjaxUtils;

	VPNSettingsProvider vpnSettingsProvider;

	@Override
	public boolean handleMsg(RetryMsg retryMsg) throws ServerNoResponseException {
	    try {
            String url = vpnSettingsProvider.formatGwUrl(retryMsg.targetUrl);
			String headersRawData = retryMsg.headers;
			// Stays null when the message has no stored headers, so the client is called with no
			// header array.
			String[] headers = null;
			if (headersRawData != null) {
				// headers are stored joined by a literal '$'
				headers = headersRawData.split("\\$");
			}
			String payload = retryMsg.payload;

			// RequestMethod.valueOf throws IllegalArgumentException for an unknown stored request
			// type; the generic catch below turns that into a false result.
			simpleAjaxUtils.getStreamWithRetry(url,
					ResilientHttpClient.RequestMethod.valueOf(retryMsg.requestType),
					payload, headers, retryMsg.getRetryCount(),
					RetryMsgType.NONE, true, true);

			return true;

        } catch (ServerNoResponseException e) {
	        SbmLogger.logWarning("Server is down. stop sending some messages to server.");
            throw e;

        } catch (Exception e) {
	        SbmLogger.logErrorWithException("Got the following error when retry sending message to server", e);
		}

		return false;
	}

}
