// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the card store's interface, as
// cards.CardRepository serves and uses it. Times are seconds unless said.
package local;

import app.feature.FeatureStatus;

import model.StoredCard;
import model.SyncInterval;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sdk.RequestInfo;
import state.CampaignState;

public interface LocalRepository {
    void setLastSyncTime(long timeInSecond);

    long getLastSyncTime();

    void setLastStatSyncTime(long timeInSecond);

    long getLastStatSyncTime();

    /** Every card, newest first. */
    List<StoredCard> getAllCards();

    List<StoredCard> getCardsForCategory(String category);

    /** The pinned cards, newest first. */
    List<StoredCard> getStoredCards();

    List<StoredCard> getStoredCardsForCategory(String category);

    Map<String, StoredCard> getCardsById();

    StoredCard getCardById(String cardId);

    void saveCards(List<StoredCard> newCardList, List<StoredCard> updateCardList);

    int removeCard(String cardId);

    Set<String> getExpiredCardIds(long time);

    int deleteExpiredCards(long time);

    /** Records that the card's delivery was reported (when not yet); the number of cards changed. */
    int getCardStatus(String cardId, boolean countAfterClick);

    int updateCampaignState(String cardId, CampaignState campaignState, boolean isClicked, long firstReceived);

    /** Ids of the cards whose state is to be sent to the backend. */
    Set<String> getStatsCardIds();

    /** Adds ids to those whose state is to be sent. */
    void clearStatsIds(Set<String> cardIds);

    void clearCardStats();

    Set<String> getDeletedCardIds();

    void saveDeletedCardIds(Set<String> deletedCardIds);

    void clearDeletedCards();

    /** Ids of the cards not yet shown, newest first. */
    LinkedList<String> getPendingCardIds();

    boolean hasPendingCards();

    SyncInterval getSyncInterval();

    void saveSyncInterval(SyncInterval syncInterval) throws JSONException;

    List<String> getSyncCategories();

    void saveSyncCategories(JSONArray categories);

    void setSyncCompleted(boolean isSyncCompleted);

    FeatureStatus getModuleState();

    RequestInfo getSdkRequestInfo() throws JSONException;

    /** Empties the store. */
    void resetStore();
}
