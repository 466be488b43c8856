// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): turns the backend's cards into stored cards
// and stored cards into the cards the inbox shows. A backend card is JSON:
// {"card_id", "category", "updated_time" (s), "is_pin", "delivery_tracking", "meta_data": {campaign attributes},
//  "display_controls": {"max_times_to_show", "expire_at" (s), "expire_after_seen" (ms), "show_time": {"start", "end"}},
//  "template": {"layouts": [{"widgets": [{"id", "type": image|text|button, "content", "action"}], "action",
//  "background": {"color"}}]}}
package cards;

import cardenums.WidgetType;
import cardmodels.CardContent;
import cardmodels.CardLayout;
import cardmodels.CardWidget;

import model.Card;
import model.DisplayControl;
import model.ServerCard;
import model.StoredCard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import state.CampaignState;
import state.ShowTime;

public final class CardMapper {

    public List<StoredCard> toNewCards(List<ServerCard> serverCards, String syncId) throws JSONException {
        List<StoredCard> cards = new ArrayList<>();
        for (ServerCard serverCard : serverCards) {
            StoredCard card = toNewCard(serverCard, syncId);
            if (card != null) {
                cards.add(card);
            }
        }
        return cards;
    }

    /** Null for a card without id or category. */
    public StoredCard toNewCard(ServerCard serverCard, String syncId) throws JSONException {
        return toStoredCard(serverCard, ParsingUtils.campaignStateFromJson(null), -1, true, syncId);
    }

    /** The backend's new content with the stored card's local state. */
    public StoredCard toUpdatedCard(ServerCard serverCard, StoredCard stored, String syncId) throws JSONException {
        return toStoredCard(serverCard, stored.getCampaignState(), stored.getDeletionTime(), stored.isNewCard(), syncId);
    }

    private StoredCard toStoredCard(ServerCard serverCard, CampaignState state, long deletionTime, boolean newCard,
            String syncId) throws JSONException {
        JSONObject json = serverCard.getJson();
        String cardId = json.optString("card_id");
        String category = json.optString("category");
        if (cardId.isEmpty() || category.isEmpty()) {
            return null;
        }
        JSONObject controls = json.optJSONObject("display_controls");
        long expiry = controls != null ? controls.optLong("expire_at", -1) : -1;
        return new StoredCard(cardId, category, json, state, json.optBoolean("is_pin"),
                json.optLong("updated_time"), expiry, deletionTime, newCard, syncId);
    }

    public List<Card> toCards(List<StoredCard> storedCards) throws JSONException {
        List<Card> cards = new ArrayList<>();
        for (StoredCard stored : storedCards) {
            cards.add(toCard(stored));
        }
        return cards;
    }

    private Card toCard(StoredCard stored) throws JSONException {
        JSONObject json = stored.getPayload();
        JSONObject controls = json.optJSONObject("display_controls");
        if (controls == null) {
            controls = new JSONObject();
        }
        JSONObject showTime = controls.optJSONObject("show_time");
        DisplayControl displayControl = new DisplayControl(controls.optLong("max_times_to_show", -1),
                new ShowTime(showTime != null ? showTime.optString("start") : "",
                        showTime != null ? showTime.optString("end") : ""),
                controls.optLong("expire_after_seen", -1));
        Map<String, Object> attributes = new HashMap<>();
        JSONObject meta = json.optJSONObject("meta_data");
        if (meta != null) {
            for (Iterator<String> keys = meta.keys(); keys.hasNext(); ) {
                String key = keys.next();
                attributes.put(key, meta.get(key));
            }
        }
        Card.MetaData metaData = new Card.MetaData(displayControl, stored.getCampaignState(), attributes,
                stored.getDeletionTime(), stored.isNewCard());
        return new Card(stored.getCardId(), stored.getCategory(), stored.getExpiry(), stored.isPinned(),
                stored.getUpdatedTime(), json.optBoolean("delivery_tracking"), metaData, toContent(json));
    }

    private CardContent toContent(JSONObject json) {
        List<CardLayout> layouts = new ArrayList<>();
        JSONObject template = json.optJSONObject("template");
        JSONArray layoutArray = template != null ? template.optJSONArray("layouts") : null;
        for (int i = 0; layoutArray != null && i < layoutArray.length(); i++) {
            JSONObject layout = layoutArray.optJSONObject(i);
            List<CardWidget> widgets = new ArrayList<>();
            JSONArray widgetArray = layout.optJSONArray("widgets");
            for (int j = 0; widgetArray != null && j < widgetArray.length(); j++) {
                JSONObject widget = widgetArray.optJSONObject(j);
                widgets.add(new CardWidget(widget.optInt("id"),
                        WidgetType.valueOf(widget.optString("type").toUpperCase(Locale.US)),
                        widget.optString("content"), widget.optString("action")));
            }
            JSONObject background = layout.optJSONObject("background");
            layouts.add(new CardLayout(widgets, layout.optString("action"),
                    background != null ? new CardLayout.Background(background.optString("color")) : null));
        }
        return new CardContent(layouts);
    }
}
