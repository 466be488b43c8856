/*
 * An SdkListener receiving a finished request's URL, method, status, headers and body.
 */
package listeners;

import java.util.List;
import java.util.Map;

public interface NetworkListener extends SdkListener {
    void onRequestCompleted(String url, String method, int statusCode, Map<String, List<String>> headers, byte[] body);
}
