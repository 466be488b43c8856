// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the request that reports deleted cards.
package network;

import java.util.Set;

import sdk.RequestInfo;

public class DeleteRequest {
    public final RequestInfo requestInfo;
    public final Set<String> cardIds;
    public final String requestId;

    public DeleteRequest(RequestInfo requestInfo, Set<String> cardIds, String requestId) {
        this.requestInfo = requestInfo;
        this.cardIds = cardIds;
        this.requestId = requestId;
    }
}
