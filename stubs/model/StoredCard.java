// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): a row of the local card store: the backend's
// card JSON with the card's local state.
package model;

import org.json.JSONObject;

import state.CampaignState;

public class StoredCard {
    private final String cardId;
    private final String category;
    private final JSONObject payload;
    private final CampaignState campaignState;
    private final boolean pinned;
    private final long updatedTime;
    private final long expiry;
    private final long deletionTime;
    private final boolean newCard;
    private final String syncId;

    /** updatedTime and expiry in seconds, deletionTime in milliseconds; -1 for none. */
    public StoredCard(String cardId, String category, JSONObject payload, CampaignState campaignState, boolean pinned,
            long updatedTime, long expiry, long deletionTime, boolean newCard, String syncId) {
        this.cardId = cardId;
        this.category = category;
        this.payload = payload;
        this.campaignState = campaignState;
        this.pinned = pinned;
        this.updatedTime = updatedTime;
        this.expiry = expiry;
        this.deletionTime = deletionTime;
        this.newCard = newCard;
        this.syncId = syncId;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCategory() {
        return category;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public CampaignState getCampaignState() {
        return campaignState;
    }

    public boolean isPinned() {
        return pinned;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public long getExpiry() {
        return expiry;
    }

    public long getDeletionTime() {
        return deletionTime;
    }

    public boolean isNewCard() {
        return newCard;
    }

    public String getSyncId() {
        return syncId;
    }

    @Override
    public String toString() {
        return cardId;
    }
}
