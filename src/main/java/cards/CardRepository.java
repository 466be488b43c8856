/*
 * Implements both the remote and local repository interfaces by forwarding to the two repositories
 * it is given, and adds the card workflows on top. syncCards asks the server for changes since the
 * last sync, applies deletions, categories and intervals, archives expired cards, and merges the
 * returned cards into local storage. It then reports the outcome through CardController.
 * getCardsByCategory reads stored cards back, puts a pinned card first, and keeps only the cards
 * CardEvaluator allows. The MoECardHelper singleton gathers stats and deleted ids in memory; the
 * flush methods move them into local storage and send them, and the stored copies are cleared only
 * after a successful response.
 */
package cards;

import app.cards.CardController;
import core.SdkState;
import app.feature.FeatureStatus;
import app.cards2.MoECardHelper;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import local.LocalRepository;
import logs.Logger;
import model.Card;
import model.ServerCard;
import model.StoredCard;
import model.SyncInterval;
import model.SyncType;
import network.DeleteRequest;
import network.DeleteResponse;
import network.StatsRequest;
import network.StatsResponse;
import network.SyncRequest;
import network.SyncResponse;
import remote.RemoteRepository;
import sdk.RequestInfo;
import state.CampaignState;
import utils.JsonBuilder;
import utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardRepository implements RemoteRepository, LocalRepository {
    /**
     * Used for the sync, stats and delete network requests.
     */
    private final RemoteRepository remoteRepository;
    /**
     * Backs the card, id, timestamp and settings storage that this class reads and writes.
     */
    private final LocalRepository localRepository;

    private final String tag;

    public CardRepository(RemoteRepository remoteRepository, LocalRepository localRepository) {
        Intrinsics.checkNotNullParameter(remoteRepository, "remoteRepository");
        Intrinsics.checkNotNullParameter(localRepository, "localRepository");
        this.remoteRepository = remoteRepository;
        this.localRepository = localRepository;
        tag = "Cards_2.1.00_CardRepository";
    }

    /**
     * Expired ids are read before the rows are deleted, because the delete removes what the query
     * would find. They join the helper's in-memory deleted set, which flushDeletedCards later
     * persists and sends.
     */
    private final void archiveCards(long timeInSecond) {
        Collection<String> expiredCardIds = this.localRepository.getExpiredCardIds(timeInSecond);
        if (!expiredCardIds.isEmpty()) {
            MoECardHelper.Holder holder = MoECardHelper.Holder;
            holder.getInstance().getDeletedCardIds().addAll(expiredCardIds);
        }
        localRepository.deleteExpiredCards(timeInSecond);
    }

    /**
     * Takes the first card, in storage order, that CardEvaluator would show. It reads
     * getStoredCards for "All" and getStoredCardsForCategory otherwise. No match, an empty store
     * or any exception, including a malformed show time, yields null.
     */
    private final Card getPinnedCardForCategory(String category) {
        Card card = null;
        try {
            List<StoredCard> cardEntities = Intrinsics.areEqual(category, "All") ?
                    localRepository.getStoredCards() : localRepository.getStoredCardsForCategory(category);
            if (cardEntities.isEmpty()) {
                return null;
            }
            List<Card> cards = new CardMapper().toCards(cardEntities);
            long currentTime = StringUtils.currentTime();
            CardEvaluator cardEvaluator = new CardEvaluator();
            for (Card card2 : cards) {
                if (cardEvaluator.canShowCard(card2, currentTime)) {
                    card = card2;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error(tag + " getPinnedCardForCategory() : ", e);
        }
        return card;
    }

    /**
     * Merges server cards into local storage, keyed by card id. With nothing stored, every server
     * card is saved as new through toNewCards and the helper is not told about them. Otherwise, a
     * matching id updates the stored entity and is removed from the passed map. An unknown id
     * becomes a new card unless toNewCard returns null. Only the new cards are announced to the
     * helper, and then both lists are saved.
     */
    private final void processSyncResponse(Map<String, StoredCard> map, List<ServerCard> list, SyncRequest syncRequest) throws JSONException {
        CardMapper cardMapper = new CardMapper();
        if (map.isEmpty()) {
            String uniqueId = syncRequest.uniqueId;
            Intrinsics.checkNotNullExpressionValue(uniqueId, "syncRequest.uniqueId");
            saveCards(cardMapper.toNewCards(list, uniqueId), CollectionsKt.emptyList());
            return;
        }
        List<StoredCard> newCards = new ArrayList<>();
        List<StoredCard> updateCards = new ArrayList<>();
        for (ServerCard serverCard : list) {
            StoredCard cardEntity = map.get(serverCard.getCardId());
            if (cardEntity != null) {
                String uniqueId = syncRequest.uniqueId;
                Intrinsics.checkNotNullExpressionValue(uniqueId, "syncRequest.uniqueId");
                StoredCard updatedCard = cardMapper.toUpdatedCard(serverCard, cardEntity, uniqueId);
                map.remove(serverCard.getCardId());
                updateCards.add(updatedCard);
            } else {
                String uniqueId = syncRequest.uniqueId;
                Intrinsics.checkNotNullExpressionValue(uniqueId, "syncRequest.uniqueId");
                StoredCard newCard = cardMapper.toNewCard(serverCard, uniqueId);
                if (newCard != null) {
                    newCards.add(newCard);
                }
            }
        }
        MoECardHelper cardHelper = MoECardHelper.Holder.getInstance();
        cardHelper.onNewCardsAvailable(newCards);
        saveCards(newCards, updateCards);
    }

    /**
     * Writes card_id always and adds only fields with something to report. show_count appears when
     * the local count is above zero, is_clicked only when true, and each timestamp when above
     * zero, so the -1 defaults from ParsingUtils are left out. A card shown twice, never clicked
     * and without timestamps gives {"card_id": id, "show_count": 2}.
     */
    private final JSONObject buildCardStatJson(StoredCard cardEntity) throws JSONException {
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.putString("card_id", cardEntity.getCardId());
        if (cardEntity.getCampaignState().getLocalShowCount() > 0) {
            jsonBuilder.putLong("show_count", cardEntity.getCampaignState().getLocalShowCount());
        }
        if (cardEntity.getCampaignState().isClicked()) {
            jsonBuilder.putBoolean("is_clicked", true);
        }
        if (cardEntity.getCampaignState().getFirstReceived() > 0) {
            jsonBuilder.putLong("first_delivered", cardEntity.getCampaignState().getFirstReceived());
        }
        if (cardEntity.getCampaignState().getFirstSeen() > 0) {
            jsonBuilder.putLong("first_seen", cardEntity.getCampaignState().getFirstSeen());
        }
        JSONObject build = jsonBuilder.build();
        Intrinsics.checkNotNullExpressionValue(build, "statJson.build()");
        return build;
    }

    /**
     * Each of the three sync types reads its own interval field. The default branch runs only for
     * a value outside these three, and it throws.
     */
    private final long getSyncIntervalFor(SyncType syncType, SyncInterval syncInterval) {
        switch (syncType) {
            case APP_OPEN:
                return syncInterval.getAppOpen();
            case INBOX_OPEN:
                return syncInterval.getAppInbox();
            case PULL_TO_REFRESH:
                return syncInterval.getPullToRefresh();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Builds the list shown for a category: the card from getPinnedCardForCategory first, then the
     * category's cards (all cards for "All") minus that card's id, filtered by CardEvaluator. When
     * no card is pinned, the id comparison is against null. A disabled module or any exception
     * gives an empty list.
     */
    public final List<Card> getCardsByCategory(String category) {
        Intrinsics.checkNotNullParameter(category, "category");
        try {
            Logger.info(tag + " cardsByCategory() : Fetching cards for category: " + category);
            if (!isModuleEnabled()) {
                return CollectionsKt.emptyList();
            }
            List<Card> cardList = new ArrayList<>();
            Card pinnedCard = getPinnedCardForCategory(category);

            if (pinnedCard != null) {
                cardList.add(pinnedCard);
            }
            List<StoredCard> cardsForCategory = Intrinsics.areEqual(category, "All") ? getAllCards() : getCardsForCategory(category);
            Logger.info(tag + " cardsByCategory() : Cards for category: " + cardsForCategory);
            List<StoredCard> filteredCardsForCategory = new ArrayList<>();
            for (StoredCard cardEntity : cardsForCategory) {
                if (!Intrinsics.areEqual(cardEntity.getCardId(), pinnedCard != null ? pinnedCard.getCardId() : null)) {
                    filteredCardsForCategory.add(cardEntity);
                }
            }
            Logger.info(tag + " cardsByCategory() : Filtered Cards: " + filteredCardsForCategory);
            List<Card> cards = new CardMapper().toCards(filteredCardsForCategory);
            CardEvaluator cardEvaluator = new CardEvaluator();
            // The whole batch is evaluated against one timestamp.
            cardList.addAll(cardEvaluator.filterShowableCards(cards, StringUtils.currentTime()));
            return cardList;
        } catch (Exception e) {
            Logger.error(tag + " cardsByCategory() : ", e);
            return CollectionsKt.emptyList();
        }
    }

    /** The categories of the last sync, for the inbox's tabs. */
    public final LinkedList<String> getCategories() {
        return new LinkedList<>(getSyncCategories());
    }

    /** An "All" tab is worth showing only when the cards come in more than one category. */
    public final boolean shouldShowAllTab() {
        return getSyncCategories().size() > 1;
    }

    public final boolean isModuleEnabled() {
        // All three must hold: the SDK feature state, plus both the cards-enabled and cards-active
        // config flags.
        boolean isEnabled = getModuleState().isSdkEnabled() && SdkState.INSTANCE.getConfig().isCardsEnabled() && SdkState.INSTANCE.getConfig().isCardsActive();
        Logger.info(tag + " isModuleEnabled() : isEnabled? " + isEnabled);
        return isEnabled;
    }

    /**
     * Ids held by the helper are first removed from the stored stats set, and then the helper's
     * set is emptied. Only after that are the remaining stored stats sent.
     */
    public final void flushPendingStats() throws JSONException {
        Set<String> cardIds = MoECardHelper.Holder.getInstance().getCardIds();
        if (!cardIds.isEmpty()) {
            clearStatsIds(cardIds);
        }
        MoECardHelper.Holder.getInstance().clearCardIds();
        syncCardStats();
    }

    /**
     * Persisting before sending means ids taken from memory survive a failed request, since
     * syncDeletedCards clears stored ids only on success.
     */
    public final void flushDeletedCards() {
        saveDeletedCardIds(MoECardHelper.Holder.getInstance().getDeletedCardIds());
        MoECardHelper.Holder.getInstance().getDeletedCardIds().clear();
        syncDeletedCards();
    }

    /**
     * Ids whose card is no longer stored are skipped, and if none remain no request is made.
     * Stored stats and the stat sync time change only when the server reports success, so a
     * failure leaves them for the next call.
     */
    public final void syncCardStats() throws JSONException {
        Logger.info(tag + " syncCardStats() : Will sync stats now");
        if (!isModuleEnabled()) {
            return;
        }
        Set<String> statsCardIds = getStatsCardIds();
        Logger.info(tag + " syncCardStats() : Card Stats will for given Ids: " + statsCardIds);
        if (statsCardIds.isEmpty()) {
            return;
        }
        JSONArray statsArray = new JSONArray();
        for (String cardId : statsCardIds) {
            StoredCard cardEntity = getCardById(cardId);
            if (cardEntity != null) {
                statsArray.put(buildCardStatJson(cardEntity));
            }
        }
        if (statsArray.length() == 0) {
            Logger.info(tag + " syncCardStats() : No status to sync.");
            return;
        }
        StatsRequest statsRequest = new StatsRequest(getSdkRequestInfo(), StringUtils.getRequestId(), statsArray);
        if (sendCardStats(statsRequest).isSuccessful()) {
            clearCardStats();
            setLastStatSyncTime(StringUtils.getCurrentTimeSeconds());
        }
    }

    /**
     * Serialized on the class object, so calls from any instances run one at a time.
     * CardController's initialized flag marks a sync in progress. A call that finds the flag set
     * returns false without notifying, and every later exit, including the exception path,
     * notifies and resets it. Returns true only when the server returned at least one card and it
     * was merged.
     */
    public final boolean syncCards(SyncType syncType) {
        Intrinsics.checkNotNullParameter(syncType, "syncType");
        synchronized (CardRepository.class) {
            if (!isModuleEnabled()) {
                return false;
            }
            try {
                Logger.info(tag + " syncCards() : Will try to sync cards. Sync type: " + syncType);
                long currentTimeSeconds = StringUtils.getCurrentTimeSeconds();
                CardController.Companion companion = CardController.Companion;
                if (companion.isInitialized()) {
                    return false;
                }
                Logger.info(tag + " syncCards() : Last Sync Time: " + getLastSyncTime());
                Logger.info(tag + " syncCards() : Sync Interval: " + getSyncInterval());
                // CardController's enabled flag is passed as isInitialized, so until a successful
                // sync sets it, every call is due regardless of interval. After that, with last
                // sync 1000 and an app-open interval of 2700, a sync is due only after 3700.
                if (new CardEvaluator().isSyncDue(companion.isEnabled(), getSyncIntervalFor(syncType, getSyncInterval()), getLastSyncTime(), currentTimeSeconds)) {
                    Logger.info(tag + " syncCards() : Syncing cards.");
                    // Marks the sync as in progress until one of the exits below clears it.
                    companion.setInitialized(true);
                    RequestInfo sdkRequestInfo = localRepository.getSdkRequestInfo();
                    String requestID = StringUtils.getRequestId();
                    Intrinsics.checkNotNullExpressionValue(requestID, "MoEUtils.getRequestId()");
                    long lastSyncTime = getLastSyncTime();
                    List<String> syncCategories = localRepository.getSyncCategories();
                    // The request carries the previous sync time and the stored categories, both
                    // read from local storage.
                    SyncRequest syncRequest = new SyncRequest(sdkRequestInfo, requestID, lastSyncTime, syncCategories);
                    SyncResponse fetchSyncResponse = fetchSyncResponse(syncRequest);
                    if (fetchSyncResponse.isSuccessful() && fetchSyncResponse.getData() != null) {
                        // Records the time taken before the request, not the time the response
                        // arrived.
                        setLastSyncTime(currentTimeSeconds);
                        if (fetchSyncResponse.getData().getSyncInterval() != null) {
                            saveSyncInterval(fetchSyncResponse.getData().getSyncInterval());
                        }
                        setSyncCompleted(fetchSyncResponse.getData().isSyncCompleted());
                        companion.setEnabled(true);
                        boolean cardDeleted = false;
                        // Server-side deletions are applied before cards are merged. cardDeleted
                        // lets the empty-cards path still report a change.
                        if (!fetchSyncResponse.getData().getDeletedCardIds().isEmpty()) {
                            for (String cardId : fetchSyncResponse.getData().getDeletedCardIds()) {
                                removeCard(cardId);
                            }
                            cardDeleted = true;
                        }
                        saveSyncCategories(fetchSyncResponse.getData().getCategories());
                        // Runs after deletions and before the stored map is read, so the merge
                        // sees only the cards that remain.
                        archiveCards(currentTimeSeconds);
                        // A mutable copy, because processSyncResponse removes matched ids from it.
                        Map<String, StoredCard> cardsMap = MapsKt.toMutableMap(localRepository.getCardsById());
                        // With no cards returned, the method returns false even though intervals,
                        // categories and deletions were applied. The notification's flag then
                        // reflects only deletions.
                        if (fetchSyncResponse.getData().getCards().isEmpty()) {
                            companion.getInstance().notifySyncComplete(syncType, cardDeleted, SetsKt.emptySet());
                            companion.setInitialized(false);
                            return false;
                        }
                        processSyncResponse(cardsMap, fetchSyncResponse.getData().getCards(), syncRequest);
                        companion.setInitialized(false);
                        companion.getInstance().notifySyncComplete(syncType, true, SetsKt.emptySet());
                        return true;
                    }
                    // A failed response, or one without data, changes nothing stored and reports
                    // no change.
                    companion.getInstance().notifySyncComplete(syncType, false, SetsKt.emptySet());
                    companion.setInitialized(false);
                    return false;
                }
                Logger.info(tag + " syncCards() : Sync not required. returning.");
                companion.getInstance().notifySyncComplete(syncType, false, SetsKt.emptySet());
                companion.setInitialized(false);
                return false;
            } catch (Exception e) {
                Logger.error(tag + " syncCards() : ", e);
                CardController.Companion companion = CardController.Companion;
                companion.getInstance().notifySyncComplete(syncType, false, SetsKt.emptySet());
                companion.setInitialized(false);
                return false;
            }
        }
    }

    /**
     * Sends the stored deleted ids and clears them only after a successful response. Exceptions
     * are logged, and the ids stay for the next call.
     */
    public final void syncDeletedCards() {
        try {
            Logger.info(tag + " syncDeletedCards() : Will sync deleted cards");
            if (!isModuleEnabled()) {
                return;
            }
            Set<String> deletedCardIds = getDeletedCardIds();
            if (deletedCardIds.isEmpty()) {
                Logger.info(tag + " syncDeletedCards() : No cards to delete.");
                return;
            }
            Logger.info(tag + " syncDeletedCards() : Deleting cards: " + deletedCardIds);
            RemoteRepository remoteRepository = this.remoteRepository;
            DeleteRequest deleteRequest = new DeleteRequest(getSdkRequestInfo(), deletedCardIds, StringUtils.getRequestId());
            if (remoteRepository.deleteCards(deleteRequest).isSuccessful()) {
                clearDeletedCards();
            }
        } catch (Exception e) {
            Logger.error(tag + " syncDeletedCards() : ", e);
        }
    }

    /**
     * This method and each override after it only forward, to localRepository or, for
     * fetchSyncResponse, deleteCards and sendCardStats, to remoteRepository. Object parameters are
     * null-checked first, and a null throws.
     */
    @Override
    public void setLastSyncTime(long timeInSecond) {
        localRepository.setLastSyncTime(timeInSecond);
    }

    @Override
    public SyncResponse fetchSyncResponse(SyncRequest syncRequest) {
        Intrinsics.checkNotNullParameter(syncRequest, "syncRequest");
        return remoteRepository.fetchSyncResponse(syncRequest);
    }

    @Override
    public List<StoredCard> getAllCards() {
        return localRepository.getAllCards();
    }

    @Override
    public List<StoredCard> getCardsForCategory(String category) {
        Intrinsics.checkNotNullParameter(category, "category");
        return localRepository.getCardsForCategory(category);
    }

    @Override
    public Set<String> getDeletedCardIds() {
        return localRepository.getDeletedCardIds();
    }

    @Override
    public List<StoredCard> getStoredCardsForCategory(String category) {
        Intrinsics.checkNotNullParameter(category, "category");
        return localRepository.getStoredCardsForCategory(category);
    }

    @Override
    public int getCardStatus(String cardId, boolean countAfterClick) {
        Intrinsics.checkNotNullParameter(cardId, "cardId");
        return localRepository.getCardStatus(cardId, countAfterClick);
    }

    @Override
    public void clearCardStats() {
        localRepository.clearCardStats();
    }

    @Override
    public long getLastStatSyncTime() {
        return localRepository.getLastStatSyncTime();
    }

    @Override
    public FeatureStatus getModuleState() {
        return localRepository.getModuleState();
    }

    @Override
    public void resetStore() {
        localRepository.resetStore();
    }

    @Override
    public RequestInfo getSdkRequestInfo() throws JSONException {
        return localRepository.getSdkRequestInfo();
    }

    @Override
    public DeleteResponse deleteCards(DeleteRequest deleteRequest) {
        Intrinsics.checkNotNullParameter(deleteRequest, "deleteRequest");
        return remoteRepository.deleteCards(deleteRequest);
    }

    @Override
    public Set<String> getStatsCardIds() {
        return localRepository.getStatsCardIds();
    }

    @Override
    public LinkedList<String> getPendingCardIds() {
        return localRepository.getPendingCardIds();
    }

    @Override
    public boolean hasPendingCards() {
        return localRepository.hasPendingCards();
    }

    @Override
    public StoredCard getCardById(String cardId) {
        Intrinsics.checkNotNullParameter(cardId, "cardId");
        return localRepository.getCardById(cardId);
    }

    @Override
    public SyncInterval getSyncInterval() {
        return localRepository.getSyncInterval();
    }

    @Override
    public StatsResponse sendCardStats(StatsRequest statsRequest) {
        Intrinsics.checkNotNullParameter(statsRequest, "statsRequest");
        return remoteRepository.sendCardStats(statsRequest);
    }

    @Override
    public long getLastSyncTime() {
        return localRepository.getLastSyncTime();
    }

    @Override
    public void saveCards(List<StoredCard> newCardList, List<StoredCard> updateCardList) {
        Intrinsics.checkNotNullParameter(newCardList, "newCardList");
        Intrinsics.checkNotNullParameter(updateCardList, "updateCardList");
        localRepository.saveCards(newCardList, updateCardList);
    }

    @Override
    public void clearDeletedCards() {
        localRepository.clearDeletedCards();
    }

    @Override
    public void setSyncCompleted(boolean isSyncCompleted) {
        localRepository.setSyncCompleted(isSyncCompleted);
    }

    @Override
    public Map<String, StoredCard> getCardsById() {
        return localRepository.getCardsById();
    }

    @Override
    public int updateCampaignState(String cardId, CampaignState campaignState, boolean isClicked, long timeInMillis) {
        Intrinsics.checkNotNullParameter(cardId, "cardId");
        Intrinsics.checkNotNullParameter(campaignState, "campaignState");
        return localRepository.updateCampaignState(cardId, campaignState, isClicked, timeInMillis);
    }

    @Override
    public Set<String> getExpiredCardIds(long time) {
        return localRepository.getExpiredCardIds(time);
    }

    @Override
    public void setLastStatSyncTime(long timeInSecond) {
        localRepository.setLastStatSyncTime(timeInSecond);
    }

    @Override
    public int removeCard(String cardId) {
        Intrinsics.checkNotNullParameter(cardId, "cardId");
        return localRepository.removeCard(cardId);
    }

    @Override
    public List<String> getSyncCategories() {
        return localRepository.getSyncCategories();
    }

    @Override
    public List<StoredCard> getStoredCards() {
        return localRepository.getStoredCards();
    }

    @Override
    public int deleteExpiredCards(long time) {
        return localRepository.deleteExpiredCards(time);
    }

    @Override
    public void saveDeletedCardIds(Set<String> deletedCardIds) {
        Intrinsics.checkNotNullParameter(deletedCardIds, "cardIds");
        localRepository.saveDeletedCardIds(deletedCardIds);
    }

    @Override
    public void clearStatsIds(Set<String> cardIds) {
        Intrinsics.checkNotNullParameter(cardIds, "cardIds");
        localRepository.clearStatsIds(cardIds);
    }

    @Override
    public void saveSyncCategories(JSONArray categories) {
        Intrinsics.checkNotNullParameter(categories, "categories");
        localRepository.saveSyncCategories(categories);
    }

    @Override
    public void saveSyncInterval(SyncInterval syncInterval) throws JSONException {
        Intrinsics.checkNotNullParameter(syncInterval, "syncInterval");
        localRepository.saveSyncInterval(syncInterval);
    }
}
