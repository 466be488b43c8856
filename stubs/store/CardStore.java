// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the inbox's record of card changes made while
// it runs: the cards deleted by the user and the number of app-open syncs that completed.
package store;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import model.Card;

public class CardStore {
    private final Set<String> deletedCardIds = Collections.synchronizedSet(new LinkedHashSet<>());
    private volatile int completedSyncs;

    public void onCardDeleted(Card card) {
        deletedCardIds.add(card.getCardId());
    }

    public void onCardsSynced() {
        completedSyncs++;
    }
}
