// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): a card as the inbox shows it, made by
// cards.CardMapper from a stored card.
package model;

import cardmodels.CardContent;

import java.util.Collections;
import java.util.Map;

import state.CampaignState;

public class Card {
    private final String cardId;
    private final String category;
    private final long expiry;
    private final boolean pinned;
    private final long updatedTime;
    private final boolean deliveryTracking;
    private final MetaData metaData;
    private final CardContent content;

    /** expiry: seconds since the epoch, -1 for none. */
    public Card(String cardId, DisplayControl displayRules, CampaignState campaignState, long expiry) {
        this(cardId, "", expiry, false, 0, false,
                new MetaData(displayRules, campaignState, Collections.emptyMap(), -1, false), null);
    }

    /** updatedTime: seconds since the epoch. */
    public Card(String cardId, String category, long expiry, boolean pinned, long updatedTime,
            boolean deliveryTracking, MetaData metaData, CardContent content) {
        this.cardId = cardId;
        this.category = category;
        this.expiry = expiry;
        this.pinned = pinned;
        this.updatedTime = updatedTime;
        this.deliveryTracking = deliveryTracking;
        this.metaData = metaData;
        this.content = content;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCategory() {
        return category;
    }

    public DisplayControl getDisplayRules() {
        return metaData.getDisplayControl();
    }

    public CampaignState getCampaignState() {
        return metaData.getCampaignState();
    }

    public long getExpiry() {
        return expiry;
    }

    public boolean isPinned() {
        return pinned;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public boolean isDeliveryTrackingEnabled() {
        return deliveryTracking;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public CardContent getContent() {
        return content;
    }

    /** What the inbox tracks and changes of a card: its rules, state, campaign attributes and lifetime. */
    public static class MetaData {
        private final DisplayControl displayControl;
        private final CampaignState campaignState;
        private final Map<String, Object> attributes;
        private long deletionTime;
        private boolean newCard;

        /** deletionTime: milliseconds since the epoch, -1 for none. */
        public MetaData(DisplayControl displayControl, CampaignState campaignState,
                Map<String, Object> attributes, long deletionTime, boolean newCard) {
            this.displayControl = displayControl;
            this.campaignState = campaignState;
            this.attributes = attributes;
            this.deletionTime = deletionTime;
            this.newCard = newCard;
        }

        public DisplayControl getDisplayControl() {
            return displayControl;
        }

        public CampaignState getCampaignState() {
            return campaignState;
        }

        public Map<String, Object> getAttributes() {
            return attributes;
        }

        public long getDeletionTime() {
            return deletionTime;
        }

        public void setDeletionTime(long deletionTime) {
            this.deletionTime = deletionTime;
        }

        public boolean isNewCard() {
            return newCard;
        }

        public void setNewCard(boolean newCard) {
            this.newCard = newCard;
        }
    }
}
