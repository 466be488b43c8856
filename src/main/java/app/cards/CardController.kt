/*
 * Coordinates card work with the app lifecycle through one shared instance. Going to the
 * background queues deleted-card and stats sync tasks, but only if the module state says the SDK
 * is enabled; app open queues a fetch of type APP_OPEN, and app start queues a logout task. Sync
 * results reach registered listeners through notifySyncComplete, and the controller registers
 * itself first. When an APP_OPEN sync completes, it posts a flush of the card store to the main
 * looper. Repository access goes through CardRepositoryHolder, so every method shares one lazily
 * built repository.
 */
package app.cards

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.cards2.MoECardHelper
import app.task.TaskManager
import app.task.Work
import cards.CardEvaluator
import cards.CardMapper
import cards.tasks.SyncCardsTask as FetchCardsTask
import cards.tasks.LogoutTask
import cards.tasks.SyncDeletedCardsTask
import cards.tasks.SyncStatsTask
import com.moe.pushlibrary.MoEHelper
import core.AppStateManager
import core.EventProperties
import constants.CardEvents
import lifecycle.AppLifecycleListener
import listeners.SyncCompleteListener
import logging.Logger2
import model.SyncType
import utils.StringUtils

// SDK Controller class
class CardController private constructor() : AppLifecycleListener,SyncCompleteListener{

    /**
     * Bound to the main looper, so anything posted here, such as the card flush, runs on the UI
     * thread whatever thread reported the sync.
     */
    private val mainHandler: Handler
    /**
     * Listeners are kept in registration order; adding the same listener twice makes it be
     * notified twice, and remove drops only the first match.
     */
    private val listeners = ArrayList<SyncCompleteListener>()

    private val tag = "Cards_2.1.00_CardController"

    /**
     * The handler is assigned before this instance is handed to the lifecycle manager and the
     * listener list, so any callback that reaches it already has a handler to post to.
     */
    init {
        mainHandler = Handler(Looper.getMainLooper())
        // Register for App Lifecycle changes.
        AppStateManager.getInstance().addLifecycleListener(this)
        // Add this instance as a listener for sync complete event
        addSyncListener(this)
    }

    companion object {
        // SDK State flags
        var isInitialized = false
        var isEnabled = false

        private var instance: CardController? = null

        // Singleton instance creation using double checked locking
        fun getInstance(): CardController {
            // The outer check skips locking once the instance exists; the inner check stops two
            // threads that both saw null from each building one.
            if (instance == null) {
                synchronized(CardController::class.java) {
                    if (instance == null) {
                        instance = CardController()
                    }
                }
            }
            return instance!!
        }
    }

    fun getHandler(): Handler {
        return mainHandler
    }

    override fun onAppBackground2(context: Context) {
        // Any exception, including one from reading the module state, is logged and swallowed, so
        // a failure here never reaches the lifecycle dispatcher.
        try {
            val config = CardRepositoryHolder.getCardRepository(context).getModuleState()
            if (!config.isSdkEnabled()) {
                Logger2.verbose("$tag onAppBackground() : SDK Disabled.")
                return
            }
            TaskManager.getManager().execute(SyncDeletedCardsTask(context))
            TaskManager.getManager().execute(SyncStatsTask(context))

        } catch (e: Exception) {
            Logger2.error("$tag goingToBackground() : ", e)
        }
    }

    /**
     * Notifies all registered listeners that syncCards is complete.
     */
    fun notifySyncComplete(syncType: SyncType, isSuccess: Boolean,
                           affectedCategories: Set<String>) {
        // Listeners run on the caller's thread, one after another; if one throws, the error is
        // logged and the rest are still notified.
        for (listener in listeners) {
            try {
                listener.onSyncComplete(syncType, isSuccess, affectedCategories) // send success/failure.
            } catch (e: Exception) {
                Logger2.error("$tag notifySyncCompleteListener() : ", e)
            }

        }
    }

    override fun onSyncComplete(syncType: SyncType, isSuccess: Boolean, affectedCategories: Set<String>) {
        // Only app-open syncs trigger a flush; other sync types are ignored by the controller's
        // own listener.
        if (syncType === SyncType.APP_OPEN) {
            // Invoked when an app open sync is complete.
            mainHandler.post(CardFlushTask)

        }
    }

    fun onAppOpen(context: Context) {
        Logger2.verbose("$tag onAppOpen() : ")
        TaskManager.getManager().execute(FetchCardsTask(context, SyncType.APP_OPEN)); // update cards
    }

    fun onAppStart(context: Context) {
        TaskManager.getManager().execute(LogoutTask(context));
    }

    /**
     * Add a listener for Sync completion.
     */
    fun addSyncListener(syncCompleteListener: SyncCompleteListener) {
        listeners.add(syncCompleteListener)
    }

    /**
     * Remove a previously added listener
     */
    fun removeSyncListener(syncCompleteListener: SyncCompleteListener) {
        listeners.remove(syncCompleteListener)
    }

    /**
     * Internal Method to perform a Sync Cards operation
     */
    fun syncCards(context: Context, syncType: SyncType) {
        Logger2.verbose("$tag syncCards() : Will attempt to sync cards. Sync Type: $syncType")
        // SyncCardsTask here is the nested Work class below, because the imported task of that
        // name is aliased to FetchCardsTask.
        TaskManager.getManager().executeWork(SyncCardsTask(context, syncType))
    }

    /**
     * Internal Method to initiate a delivery report for silent cards
     */
    fun trackCardDelivered(context: Context) {
        try {

            val storedCards = CardRepositoryHolder.getCardRepository(context).getAllCards()

            // With no stored cards there is nothing to report, so no mapper or evaluator is built.
            if (storedCards.isEmpty()) {
                return
            }

            val localCards = CardMapper().toCards(storedCards)
            val evaluator = CardEvaluator()
            val currentTime = StringUtils.currentTime()
            // A card is reported only if delivery tracking is enabled and the evaluator finds its
            // delivery pending at the time read once before the loop.
            for (card in localCards) {
                if (card.isDeliveryTrackingEnabled()) {
                    if (evaluator.isDeliveryPending(card, currentTime)) {
                        // report the delivery with the card's category and metadata
                        val property = EventProperties()
                        property.addAttribute("moe_card_category", card.getCategory())
                        for (e in card.getMetaData().attributes.entries) {
                            property.addAttribute(e.key, e.value)
                        }
                        property.complete()
                        MoEHelper.getInstance(context).trackEvent(CardEvents.EVENT_CARD_DELIVERED, property)
                        CardRepositoryHolder.getCardRepository(context).getCardStatus(card.getCardId(), false)
                    }
                }

            }
        } catch (e: Exception) {
            // An exception ends the whole loop, so cards after the failing one are not reported in
            // this call.
            Logger2.error("$tag trackCardDelivered() : ", e)
        }
    }

    /**
     * A single object, so the same Runnable is posted after every app-open sync.
     */
    private object CardFlushTask : Runnable {
        override fun run() {
            MoECardHelper.instance.getCardStore().onCardsSynced()
        }
    }

    /**
     * Runs through TaskManager.executeWork; the repository sync runs inside execute on whatever
     * thread the manager uses.
     */
    private class SyncCardsTask(
        private val context: Context,
        private val syncType: SyncType
    ) :
        Work {
        override fun execute() {
            CardRepositoryHolder.getCardRepository(context).syncCards(syncType)
        }
    }
}
