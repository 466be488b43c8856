/*
 * Runs a category fragment's repository work on its own single-thread executor and reports the
 * results through a CategoryCallback. Card reads and pull-to-refresh syncs are queued in the order
 * they are requested and run one at a time. The callback is read when each task runs rather than
 * when it is queued, so results go to whichever callback is set at that moment, and a cleared
 * callback means they are dropped.
 */
package app.cards.category;

import kotlin.collections.CollectionsKt;

import listeners.CategoryCallback;

import model.Card;
import model.SyncType;

import cards.CardRepository;

import logging.Logger2;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CategoryViewModel {
    private final CardRepository cardRepository;
    /**
     * A single worker thread, so a fetch and a sync never run at the same time and run in
     * submission order.
     */
    private final ExecutorService executor;
    /**
     * Set in the fragment's onStart and cleared in onStop; each task reads it afresh.
     */
    private CategoryCallback callback;
    private final String tag;

    public CategoryViewModel(CardRepository cardRepository) {
        Intrinsics.checkNotNullParameter(cardRepository, "cardRepository");

        this.cardRepository = cardRepository;

        executor = Executors.newSingleThreadExecutor();

        tag = "Cards_2.1.00_CategoryViewModel";
    }

    /**
     * Loads the category's cards on the executor. An empty result is sent as a new empty list, a
     * non-empty one as the repository's list, and exceptions are logged without calling back.
     */
    public final void fetchCardsForCategory(final String category) {
        Intrinsics.checkNotNullParameter(category, "category");

        Logger2.log(tag + " cardsForCategory() : Will fetch card for category. " + category);

            executor.submit(new Runnable() {
                @Override
                public final void run() {
                    try {

                    List<Card> entities = CategoryViewModel.getCardRepository(CategoryViewModel.this).getCardsByCategory(category);
                    
                    if(entities.isEmpty() ) {
                        Logger2.log(getTag(CategoryViewModel.this) + " cardsForCategory() : No cards found for category.");

                        CategoryCallback emptyCallback = callback;
                        
                        if(emptyCallback != null) emptyCallback.onCardsAvailable(CollectionsKt.emptyList());
                    } else {
                        
                        CategoryCallback cardsCallback = callback;
                        
                        if(cardsCallback != null) {
                            cardsCallback.onCardsAvailable(entities);
                        }
                    }
                    } catch (Exception e) {
                        Logger2.log(getTag(CategoryViewModel.this) + " cardsForCategory() : Failed to fetch cards for category. " + e);
                    }
                }
            });
    }

    /**
     * The sync runs only if a callback is set when the task starts; with none set, the repository
     * is not asked to sync at all.
     */
    public final void refreshCardsIfRequired() {

        Logger2.log(tag + " refreshCardsIfRequired() : Will refresh cards if required.");

            executor.submit(new Runnable() {
                @Override
                public final void run() {

                    CategoryCallback refreshCallback = callback;

                    if (refreshCallback != null) {

                        refreshCallback.onRefreshComplete(CategoryViewModel.getCardRepository(CategoryViewModel.this).syncCards(SyncType.PULL_TO_REFRESH));
                    }
                }
            });
        }

    /**
     * Replaces any earlier callback, so only one receiver gets results.
     */
    public final void setCallback(CategoryCallback categoryCallback) {
        Intrinsics.checkNotNullParameter(categoryCallback, "categoryCallback");

        callback = categoryCallback;
    }

    public final void clearCallback() {
        callback = null;
    }

    /**
     * Static accessors that let the anonymous tasks read the private fields.
     */
    public static final CardRepository getCardRepository(CategoryViewModel categoryViewModel) {
        return categoryViewModel.cardRepository;
    }

    public static final CategoryCallback getCallback(CategoryViewModel categoryViewModel) {
        return categoryViewModel.callback;
    }

    public static final String getTag(CategoryViewModel categoryViewModel) {
        return categoryViewModel.tag;
    }
}
