/*
 * Keeps one shared instance that records which cards have been shown, clicked or deleted, reports
 * each of these as an analytics event, and sends card-state changes to the task manager. Showing a
 * card goes through onCardShown, which counts the card only once per inbox session by checking
 * sessionCardIds. onInboxGoingToBackground clears that set, so a card is counted again the next
 * time the inbox is opened. Deleting a card hands the repository removal to the task manager,
 * tracks the event, and then notifies the card store on the controller's handler.
 */
package app.cards2

import core.EventProperties
import android.app.Activity
import android.content.Context
import com.moe.pushlibrary.MoEHelper
import com.moengage.cards.ui.adapter.CardAdapter
import com.moengage.core.internal.executor.TaskResult
import constants.CardEvents
import app.cards.CardController
import app.cards.CardRepositoryHolder
import app.task.Task
import app.task.Work
import app.task.TaskManager
import logging.Logger2
import model.Card
import model.StoredCard
import store.CardStore
import cards.tasks.UpdateCardStateTask
import ui.DefaultCardAdapter
import utils.StringUtils
import java.util.LinkedList

/**
 * The constructor is private, so callers reach the shared object through Holder.instance.
 */
class MoECardHelper private constructor() {

    companion object Holder {
        @Volatile
        private var instanceRef: MoECardHelper? = null

        val instance: MoECardHelper
            get() {
                if (instanceRef == null) {
                    synchronized(MoECardHelper::class.java) {
                        if (instanceRef == null) {
                            instanceRef = MoECardHelper()
                        }
                    }
                }
                return instanceRef as MoECardHelper
            }
    }

    private val tag = "Cards_2.1.00_MoECardHelper"

    private val cardStore: CardStore = CardStore()

    private var adapter: CardAdapter? = null

    /**
     * Ids collected from onNewCardsAvailable and from every counted show. Callers read them
     * through getCardIds and reset them with clearCardIds.
     */
    private val cardIds = mutableSetOf<String>()

    /**
     * Ids counted as shown since the last onInboxGoingToBackground. isCardShown checks this set to
     * skip a repeat show.
     */
    private val sessionCardIds = mutableSetOf<String>()

    /**
     * Ids added only inside the removal work in deleteCard, after the repository call for that id
     * has run.
     */
    private val deletedCardIds = mutableSetOf<String>()

    fun getAdapter(activity: Activity): CardAdapter {
        return adapter ?: DefaultCardAdapter(activity)
    }

    /**
     * Takes the repository's category list and puts "All" in front when the repository asks for an
     * all tab. For example, [Offers, News] becomes [All, Offers, News].
     */
    fun getCategories(context: Context): LinkedList<String> {
        val categories = CardRepositoryHolder.getCardRepository(context).getCategories()
        if (CardRepositoryHolder.getCardRepository(context).shouldShowAllTab()) {
            categories.addFirst("All")
        }
        return categories
    }

    fun onNewCardsAvailable(newCards: List<StoredCard>) {
        try {
            for (newCard in newCards) {
                cardIds.add(newCard.cardId)
            }
        } catch (e: Exception) {
            Logger2.error("$tag onNewCardsAvailable() : ", e)
        }
    }

    fun getCardIds(): Set<String> {
        return cardIds
    }

    fun clearCardIds() {
        cardIds.clear()
    }

    /**
     * The removal and the deletedCardIds update run as Work on the task manager. The event is
     * tracked and the store update posted straight after, without waiting for that work to finish.
     */
    fun deleteCard(context: Context, card: Card) {
        try {
            TaskManager.getManager().executeWork(object : Work {
                override fun execute() {
                    CardRepositoryHolder.getCardRepository(context).removeCard(card.cardId)
                    deletedCardIds.add(card.cardId)
                }
            })
            trackCardDeleted(context, card)
            CardController.getInstance().getHandler().post {
                cardStore.onCardDeleted(card)
            }
        } catch (e: Exception) {
            Logger2.error(tag + " deleteCard() : ", e)
        }
    }

    fun onCardShown(context: Context, card: Card) {
        try {
            Logger2.verbose("$tag onCardShown() : Will update card shown if required. ${card.cardId}")
            // A second show of the same card in one session returns here, so a card viewed twice
            // before backgrounding raises its counts by 1, not 2.
            if (isCardShown(card.cardId)) {
                return
            }
            Logger2.verbose("$tag onCardShown() : Will update card shown. ${card.cardId}")
            // Both the local and the total show counts go up by one on each counted show.
            card.metaData.campaignState.setLocalShowCount(card.metaData.campaignState.localShowCount + 1)
            card.metaData.campaignState.setTotalShowCount(card.metaData.campaignState.totalShowCount + 1)

            // A firstSeen of -1 marks a card never seen before, so the expiry is set only on its
            // first counted show.
            if (card.metaData.campaignState.firstSeen == -1L) {
                updateCardExpiry(card, context)
            }

            // The id is recorded in the session before the state task is submitted, so the next
            // call in this session returns early.
            sessionCardIds.add(card.cardId)
            cardIds.add(card.cardId)
            val updateCardStateTask = UpdateCardStateTask(context, card)
            TaskManager.getManager().submit(updateCardStateTask)
            trackCardShown(context, card)
        } catch (e: Exception) {
            Logger2.error("$tag onCardShown() : ", e)
        }
    }

    fun getCardStore(): CardStore {
        return cardStore
    }

    fun trackInboxOpened(context: Context) {
        MoEHelper.getInstance(context).trackEvent(CardEvents.EVENT_INBOX_OPENED, EventProperties())
    }

    fun getSessionCardIds(): MutableSet<String> {
        return sessionCardIds
    }

    fun onInboxGoingToBackground(context: Context) {
        Logger2.verbose("$tag onInboxGoingToBackground() : Clearing cards for session.")
        sessionCardIds.clear();
    }

    private fun trackCardShown(context: Context, card: Card) {
        val builder = EventProperties()
        addCardAttributes(card, builder)
        builder.setNonInteractive()
        MoEHelper.getInstance(context).trackEvent(CardEvents.EVENT_CARD_SHOWN, builder)
    }

    fun getDeletedCardIds(): MutableSet<String> {
        return deletedCardIds
    }

    private fun isCardShown(cardId: String): Boolean {
        return sessionCardIds.contains(cardId)
    }

    // Records when the card was first seen and, if it expires after being seen, when it should be deleted.
    private fun updateCardExpiry(card: Card, context: Context) {
        val currentTimestamp: Long = StringUtils.currentTime()
        card.metaData.campaignState.setFirstSeen(currentTimestamp)
        // An expireAfterSeen of -1 sets no deletion time. Otherwise, with firstSeen 1000 and
        // expireAfterSeen 500, the deletion time becomes 1500.
        if (card.metaData.displayControl.expireAfterSeen != -1L) {
            card.metaData.setDeletionTime(card.metaData.campaignState.firstSeen + card.metaData.displayControl.expireAfterSeen)
        }
    }

    fun trackCardClicked(context: Context, card: Card, widgetId: Int) {
        try {
            val builder = EventProperties()
            addCardAttributes(card, builder)
            // A widgetId of -1 adds no widget attribute. Any other value is sent as moe_widget_id.
            if (widgetId != -1) {
                builder.addAttribute("moe_widget_id", widgetId)
            }
            MoEHelper.getInstance(context).trackEvent(CardEvents.EVENT_CARD_CLICKED, builder)
            // Marks the card as clicked and no longer new, then saves that state through
            // UpdateCardStateTask.
            card.metaData.campaignState.setClicked(true)
            card.metaData.setNewCard(false)
            val updateCardStateTask = UpdateCardStateTask(context, card)
            TaskManager.getManager().submit(updateCardStateTask)
        } catch (e: Exception) {
            Logger2.error("$tag trackCardClicked() : ", e)
        }
    }

    fun trackCardDelivered(context: Context) {
        try {
            val cardDeliveryTask = CardDeliveryTask(context)
            TaskManager.getManager().submit(cardDeliveryTask)
        } catch (e: Exception) {
            Logger2.error("$tag trackCardDelivered() : ", e)
        }
    }

    /**
     * Adds the card category first, then each metadata attribute as its own key and value.
     */
    private fun addCardAttributes(card: Card, builder: EventProperties) {
        builder.addAttribute("moe_card_category", card.category)
        card.metaData.attributes.forEach {
            builder.addAttribute(it.key, it.value)
        }
    }

    private fun trackCardDeleted(context: Context, card: Card) {
        val builder = EventProperties()
        addCardAttributes(card, builder)
        MoEHelper.getInstance(context).trackEvent(CardEvents.EVENT_CARD_DELETED, builder)
    }

    /**
     * A task under the fixed tag CARD_DELIVERY_TASK that passes delivery tracking to
     * CardController and always returns a successful TaskResult.
     */
    class CardDeliveryTask(private val context: Context) : Task {

        override fun execute(): TaskResult {
            CardController.getInstance().trackCardDelivered(context)
            return TaskResult(true, null)
        }

        override fun isUnique(): Boolean {
            return true
        }

        override fun getTaskTag(): String {
            return "CARD_DELIVERY_TASK"
        }
    }
}
