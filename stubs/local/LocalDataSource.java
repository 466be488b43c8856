// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the local card store. Cards are rows of the
// SQLite database moe_cards.db (the backend's card JSON with the card's local state); sync times, intervals, categories
// and the ids waiting to be reported are kept in the preferences "moe_cards".
package local;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.feature.FeatureStatus;

import cards.ParsingUtils;

import com.moengage.core.SdkConfig;

import de.telekom.protectmobile.R;

import model.StoredCard;
import model.SyncInterval;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logging.Logger2;
import sdk.RequestInfo;
import state.CampaignState;
import utils.RequestUtils;
import utils.StringUtils;

public class LocalDataSource implements LocalRepository {
    private static final String TABLE = "cards";
    private static final String EXPIRED = "(expiry > 0 AND expiry < ?) OR (deletion_time > 0 AND deletion_time < ?)";

    private final Context context;
    private final SQLiteOpenHelper helper;
    private final SharedPreferences prefs;

    public LocalDataSource(Context context, SdkConfig sdkConfig) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("moe_cards", Context.MODE_PRIVATE);
        this.helper = new SQLiteOpenHelper(this.context, "moe_cards.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE cards (card_id TEXT PRIMARY KEY, category TEXT, payload TEXT, "
                        + "campaign_state TEXT, is_pinned INTEGER, updated_time INTEGER, expiry INTEGER, "
                        + "deletion_time INTEGER, is_new INTEGER, sync_id TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private List<StoredCard> query(String selection, String... args) {
        List<StoredCard> cards = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, selection, args, null, null,
                "updated_time DESC")) {
            while (cursor.moveToNext()) {
                cards.add(new StoredCard(cursor.getString(0), cursor.getString(1), new JSONObject(cursor.getString(2)),
                        ParsingUtils.campaignStateFromJson(new JSONObject(cursor.getString(3))),
                        cursor.getInt(4) == 1, cursor.getLong(5), cursor.getLong(6), cursor.getLong(7),
                        cursor.getInt(8) == 1, cursor.getString(9)));
            }
        } catch (JSONException e) {
            Logger2.error("Cards LocalDataSource query() : ", e);
        }
        return cards;
    }

    @Override
    public void setLastSyncTime(long timeInSecond) {
        prefs.edit().putLong("last_sync_time", timeInSecond).apply();
    }

    @Override
    public long getLastSyncTime() {
        return prefs.getLong("last_sync_time", 0);
    }

    @Override
    public void setLastStatSyncTime(long timeInSecond) {
        prefs.edit().putLong("last_stat_sync_time", timeInSecond).apply();
    }

    @Override
    public long getLastStatSyncTime() {
        return prefs.getLong("last_stat_sync_time", 0);
    }

    @Override
    public List<StoredCard> getAllCards() {
        return query(null);
    }

    @Override
    public List<StoredCard> getCardsForCategory(String category) {
        return query("category = ?", category);
    }

    @Override
    public List<StoredCard> getStoredCards() {
        return query("is_pinned = 1");
    }

    @Override
    public List<StoredCard> getStoredCardsForCategory(String category) {
        return query("is_pinned = 1 AND category = ?", category);
    }

    @Override
    public Map<String, StoredCard> getCardsById() {
        Map<String, StoredCard> cards = new LinkedHashMap<>();
        for (StoredCard card : getAllCards()) {
            cards.put(card.getCardId(), card);
        }
        return cards;
    }

    @Override
    public StoredCard getCardById(String cardId) {
        List<StoredCard> cards = query("card_id = ?", cardId);
        return cards.isEmpty() ? null : cards.get(0);
    }

    @Override
    public void saveCards(List<StoredCard> newCardList, List<StoredCard> updateCardList) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<StoredCard> all = new ArrayList<>(newCardList);
        all.addAll(updateCardList);
        try {
            for (StoredCard card : all) {
                ContentValues values = new ContentValues();
                values.put("card_id", card.getCardId());
                values.put("category", card.getCategory());
                values.put("payload", card.getPayload().toString());
                values.put("campaign_state", ParsingUtils.campaignStateToJson(card.getCampaignState()).toString());
                values.put("is_pinned", card.isPinned() ? 1 : 0);
                values.put("updated_time", card.getUpdatedTime());
                values.put("expiry", card.getExpiry());
                values.put("deletion_time", card.getDeletionTime());
                values.put("is_new", card.isNewCard() ? 1 : 0);
                values.put("sync_id", card.getSyncId());
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (JSONException e) {
            Logger2.error("Cards LocalDataSource saveCards() : ", e);
        }
    }

    @Override
    public int removeCard(String cardId) {
        return helper.getWritableDatabase().delete(TABLE, "card_id = ?", new String[]{cardId});
    }

    @Override
    public Set<String> getExpiredCardIds(long time) {
        Set<String> ids = new HashSet<>();
        for (StoredCard card : query(EXPIRED, String.valueOf(time), String.valueOf(time * 1000))) {
            ids.add(card.getCardId());
        }
        return ids;
    }

    @Override
    public int deleteExpiredCards(long time) {
        return helper.getWritableDatabase().delete(TABLE, EXPIRED,
                new String[]{String.valueOf(time), String.valueOf(time * 1000)});
    }

    @Override
    public int getCardStatus(String cardId, boolean countAfterClick) {
        StoredCard card = getCardById(cardId);
        if (card == null || card.getCampaignState().getFirstReceived() > 0) {
            return 0;
        }
        CampaignState state = card.getCampaignState();
        return updateCampaignState(cardId, new CampaignState(state.getLocalShowCount(), state.isClicked(),
                StringUtils.getCurrentTimeSeconds(), state.getFirstSeen(), state.getTotalShowCount()),
                state.isClicked(), StringUtils.getCurrentTimeSeconds());
    }

    /** The state is stored as it is given; it already holds the clicked flag and first-received time. */
    @Override
    public int updateCampaignState(String cardId, CampaignState campaignState, boolean isClicked, long firstReceived) {
        try {
            ContentValues values = new ContentValues();
            values.put("campaign_state", ParsingUtils.campaignStateToJson(campaignState).toString());
            return helper.getWritableDatabase().update(TABLE, values, "card_id = ?", new String[]{cardId});
        } catch (JSONException e) {
            Logger2.error("Cards LocalDataSource updateCampaignState() : ", e);
            return 0;
        }
    }

    private Set<String> idSet(String key) {
        return new HashSet<>(prefs.getStringSet(key, new HashSet<>()));
    }

    private void addIds(String key, Set<String> ids) {
        Set<String> all = idSet(key);
        all.addAll(ids);
        prefs.edit().putStringSet(key, all).apply();
    }

    @Override
    public Set<String> getStatsCardIds() {
        return idSet("stats_ids");
    }

    @Override
    public void clearStatsIds(Set<String> cardIds) {
        addIds("stats_ids", cardIds);
    }

    @Override
    public void clearCardStats() {
        prefs.edit().remove("stats_ids").apply();
    }

    @Override
    public Set<String> getDeletedCardIds() {
        return idSet("deleted_ids");
    }

    @Override
    public void saveDeletedCardIds(Set<String> deletedCardIds) {
        addIds("deleted_ids", deletedCardIds);
    }

    @Override
    public void clearDeletedCards() {
        prefs.edit().remove("deleted_ids").apply();
    }

    @Override
    public LinkedList<String> getPendingCardIds() {
        LinkedList<String> ids = new LinkedList<>();
        for (StoredCard card : query("is_new = 1")) {
            ids.add(card.getCardId());
        }
        return ids;
    }

    @Override
    public boolean hasPendingCards() {
        return !getPendingCardIds().isEmpty();
    }

    @Override
    public SyncInterval getSyncInterval() {
        String stored = prefs.getString("sync_interval", null);
        SyncInterval interval = null;
        try {
            interval = stored != null ? ParsingUtils.syncIntervalFromJson(new JSONObject(stored)) : null;
        } catch (JSONException e) {
            Logger2.error("Cards LocalDataSource getSyncInterval() : ", e);
        }
        return interval != null ? interval : ParsingUtils.defaultSyncInterval();
    }

    @Override
    public void saveSyncInterval(SyncInterval syncInterval) throws JSONException {
        prefs.edit().putString("sync_interval", ParsingUtils.syncIntervalToJson(syncInterval).toString()).apply();
    }

    @Override
    public List<String> getSyncCategories() {
        List<String> categories = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString("sync_categories", "[]"));
            for (int i = 0; i < array.length(); i++) {
                categories.add(array.getString(i));
            }
        } catch (JSONException e) {
            Logger2.error("Cards LocalDataSource getSyncCategories() : ", e);
        }
        return categories;
    }

    @Override
    public void saveSyncCategories(JSONArray categories) {
        prefs.edit().putString("sync_categories", categories.toString()).apply();
    }

    @Override
    public void setSyncCompleted(boolean isSyncCompleted) {
        prefs.edit().putBoolean("sync_completed", isSyncCompleted).apply();
    }

    /** No server switches the module off here. */
    @Override
    public FeatureStatus getModuleState() {
        return new FeatureStatus(true);
    }

    @Override
    public RequestInfo getSdkRequestInfo() throws JSONException {
        return new RequestInfo(context.getString(R.string.moe_cards_endpoint),
                RequestUtils.getDefaultParams(context).build());
    }

    @Override
    public void resetStore() {
        helper.getWritableDatabase().delete(TABLE, null, null);
        prefs.edit().clear().apply();
    }
}
