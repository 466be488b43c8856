// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the cards backend's interface.
package remote;

import network.DeleteRequest;
import network.DeleteResponse;
import network.StatsRequest;
import network.StatsResponse;
import network.SyncRequest;
import network.SyncResponse;

public interface RemoteRepository {
    SyncResponse fetchSyncResponse(SyncRequest syncRequest);

    DeleteResponse deleteCards(DeleteRequest deleteRequest);

    StatsResponse sendCardStats(StatsRequest statsRequest);
}
