// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): told when a card sync has finished.
package listeners;

import java.util.Set;

import model.SyncType;

public interface SyncCompleteListener {
    void onSyncComplete(SyncType syncType, boolean hasNewCards, Set<String> affectedCategories);
}
