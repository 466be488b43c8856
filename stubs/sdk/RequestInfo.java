// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): where the SDK's requests go and the parameters each
// carries.
package sdk;

import org.json.JSONObject;

public class RequestInfo {
    public final String baseUrl;
    public final JSONObject defaultParams;

    public RequestInfo(String baseUrl, JSONObject defaultParams) {
        this.baseUrl = baseUrl;
        this.defaultParams = defaultParams;
    }
}
