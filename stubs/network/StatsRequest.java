// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the request that reports the cards' state.
package network;

import org.json.JSONArray;

import sdk.RequestInfo;

public class StatsRequest {
    public final RequestInfo requestInfo;
    public final String requestId;
    public final JSONArray stats;

    public StatsRequest(RequestInfo requestInfo, String requestId, JSONArray stats) {
        this.requestInfo = requestInfo;
        this.requestId = requestId;
        this.stats = stats;
    }
}
