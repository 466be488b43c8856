// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): a card sync request.
package network;

import java.util.List;

import sdk.RequestInfo;

public class SyncRequest {
    public final RequestInfo requestInfo;
    public final String uniqueId;
    public final long lastSyncTime;
    public final List<String> categories;

    public SyncRequest(RequestInfo requestInfo, String uniqueId, long lastSyncTime, List<String> categories) {
        this.requestInfo = requestInfo;
        this.uniqueId = uniqueId;
        this.lastSyncTime = lastSyncTime;
        this.categories = categories;
    }
}
