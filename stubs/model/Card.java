// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): a card as the evaluator judges it.
package model;

import state.CampaignState;

public class Card {
    private final String cardId;
    private final DisplayControl displayRules;
    private final CampaignState campaignState;
    private final long expiry;

    /** expiry: seconds since the epoch, -1 for none. */
    public Card(String cardId, DisplayControl displayRules, CampaignState campaignState, long expiry) {
        this.cardId = cardId;
        this.displayRules = displayRules;
        this.campaignState = campaignState;
        this.expiry = expiry;
    }

    public String getCardId() {
        return cardId;
    }

    public DisplayControl getDisplayRules() {
        return displayRules;
    }

    public CampaignState getCampaignState() {
        return campaignState;
    }

    public long getExpiry() {
        return expiry;
    }
}
