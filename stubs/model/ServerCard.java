// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): a card as the cards backend sends it (its JSON).
package model;

import org.json.JSONObject;

public class ServerCard {
    private final JSONObject json;

    public ServerCard(JSONObject json) {
        this.json = json;
    }

    public String getCardId() {
        return json.optString("card_id", null);
    }

    public JSONObject getJson() {
        return json;
    }
}
