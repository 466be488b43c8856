// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the backend's answer to a card sync, read from
// its JSON {"cards": [...], "deleted_cards": [ids], "categories": [...], "sync_interval": {...} (optional), "sync_complete"}.
package network;

import cards.ParsingUtils;

import model.ServerCard;
import model.SyncInterval;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SyncResponse {
    private final boolean successful;
    private final Data data;

    public SyncResponse(boolean successful, JSONObject body) {
        this.successful = successful;
        this.data = body != null ? new Data(body) : null;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private final JSONObject body;

        Data(JSONObject body) {
            this.body = body;
        }

        public List<ServerCard> getCards() {
            List<ServerCard> cards = new ArrayList<>();
            JSONArray array = body.optJSONArray("cards");
            for (int i = 0; array != null && i < array.length(); i++) {
                cards.add(new ServerCard(array.optJSONObject(i)));
            }
            return cards;
        }

        public List<String> getDeletedCardIds() {
            List<String> ids = new ArrayList<>();
            JSONArray array = body.optJSONArray("deleted_cards");
            for (int i = 0; array != null && i < array.length(); i++) {
                ids.add(array.optString(i));
            }
            return ids;
        }

        public JSONArray getCategories() {
            JSONArray categories = body.optJSONArray("categories");
            return categories != null ? categories : new JSONArray();
        }

        /** Null when the backend sent none (or an incomplete one). */
        public SyncInterval getSyncInterval() {
            JSONObject interval = body.optJSONObject("sync_interval");
            return interval != null ? ParsingUtils.syncIntervalFromJson(interval) : null;
        }

        public boolean isSyncCompleted() {
            return body.optBoolean("sync_complete", true);
        }
    }
}
