/*
 * Decides whether cards may be shown and whether sync or interval deadlines have passed. It uses
 * only the values passed in, plus the device clock for time-of-day checks. canShowCard applies
 * three checks in order: show count, daily time slot, then expiry. filterShowableCards and
 * isDeliveryPending both build on canShowCard.
 */
package cards;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import logs.Logger;
import model.Card;
import state.ShowTime;
import time.TimeRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class CardEvaluator {
    private final String tag;

    public CardEvaluator() {
        tag = "Cards_2.1.00_Evaluator";
    }

    /**
     * A card is showable when it is under its show limit (-1 means unlimited), inside its daily
     * slot, and not expired (expiry -1 means never). Expiry is in seconds while currentMillis is
     * in milliseconds: with expiry 1000, currentMillis 999500 gives 999 and the card shows, while
     * at 1001000 it has expired.
     */
    public final boolean canShowCard(Card card, long currentMillis) {
        Intrinsics.checkNotNullParameter(card, "card");
        if (card.getDisplayRules().getMaxShowCount() != -1 && card.getCampaignState().getTotalShowCount() >= card.getDisplayRules().getMaxShowCount()) {
            Logger.warn(tag + " canShowCard() : Cannot show card, already shown max times. Card-id: " + card.getCardId());
            return false;
        }
        if (!isWithinShowtime(card.getDisplayRules().getShowtime())) {
            Logger.warn(tag + " canShowCard() : Cannot show card, not in the time slot. Card-id: " + card.getCardId());
            return false;
        }
        if (card.getExpiry() == -1 || card.getExpiry() >= currentMillis / 1000) {
            return true;
        }
        Logger.warn(tag + " canShowCard() : Card has expired. Card-id: " + card.getCardId());
        return false;
    }

    public final boolean isWithinShowtime(ShowTime showtime) {
        Intrinsics.checkNotNullParameter(showtime, "showtime");
        // Without both bounds there is no time slot to enforce
        if (showtime.getEndTime().length() == 0 || showtime.getStartTime().length() == 0) {
            return true;
        }
        // "HH:mm" strings become hhmm numbers: "09:30" gives 9 * 100 + 30 = 930, and "22:05" gives
        // 2205. A value without a colon or with non-digits throws here, and canShowCard does not
        // catch it.
        List<String> startTime = StringsKt.split(showtime.getStartTime(), new String[]{":"}, false, 0);
        long startTimeInt = Integer.parseInt(startTime.get(0)) * 100 + Integer.parseInt(startTime.get(1));
        List<String> endTime = StringsKt.split(showtime.getEndTime(), new String[]{":"}, false, 0);
        long endTimeInt = Integer.parseInt(endTime.get(0)) * 100 + Integer.parseInt(endTime.get(1));
        // The current hour and minute come from the device's default time zone. They are passed
        // separately rather than combined like the bounds.
        Calendar calendar = Calendar.getInstance();
        return new TimeRange().isWithin(startTimeInt, endTimeInt, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
    }

    /**
     * Keeps input order and drops cards that fail canShowCard. The input list itself is not
     * changed.
     */
    public final List<Card> filterShowableCards(List<Card> cardList, long currentMillis) {
        Intrinsics.checkNotNullParameter(cardList, "cardList");
        List<Card> showableCardList = new ArrayList<>();
        for (Card card : cardList) {
            if (canShowCard(card, currentMillis)) {
                showableCardList.add(card);
            }
        }
        return showableCardList;
    }

    /**
     * A card's delivery is reported once, while it can be shown: until then its first-received
     * time is unset.
     */
    public final boolean isDeliveryPending(Card card, long currentMillis) {
        Intrinsics.checkNotNullParameter(card, "card");
        return card.getCampaignState().getFirstReceived() <= 0 && canShowCard(card, currentMillis);
    }

    public final boolean isSyncDue(boolean isInitialized, long syncInterval, long lastSyncTime,
            long currentTime) {
        // When not initialized, a sync is always due. Otherwise the interval must be strictly
        // exceeded: with last sync 100 and interval 300, a sync is due at 401 but not at 400.
        return !isInitialized || lastSyncTime + syncInterval < currentTime;
    }

    /**
     * The same strict test without the initialization override: baseline 50 with interval 10
     * passes only from 61.
     */
    public final boolean isIntervalElapsed(long baseLine, long interval, long currentTime) {
        return baseLine + interval < currentTime;
    }
}
