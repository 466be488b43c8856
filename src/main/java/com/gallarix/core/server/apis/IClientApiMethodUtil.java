package com.gallarix.core.server.apis;

import java.util.List;

/**
 * Calls on the security-SDK gateway's API methods (the app's ServerApiClient, through
 * BaseClientApiMethodUtil).
 */
public interface IClientApiMethodUtil {

    /** Sends the on-device-detection request apiName with the given extra headers; returns the body bytes. */
    byte[] invokeOddApiRequest(String apiName, List<String> optionalHeaders);
}
