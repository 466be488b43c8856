package cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import model.Card;
import model.DisplayControl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import state.CampaignState;
import state.ShowTime;

/** Which cards are shown: not past their show limit, inside their daily slot, not expired; when a sync is due. */
@RunWith(RobolectricTestRunner.class)
public class CardEvaluatorTest {

    private static Card card(String id, long maxShows, long shown, ShowTime slot, long expiry) {
        return new Card(id, new DisplayControl(maxShows, slot), new CampaignState(0, false, -1, -1, shown), expiry);
    }

    @Test
    public void showableCardsFollowLimitSlotAndExpiry() {
        long now = System.currentTimeMillis();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        ShowTime anyTime = new ShowTime("", "");
        ShowTime later = new ShowTime(String.format(Locale.US, "%02d:00", (hour + 1) % 24),
                String.format(Locale.US, "%02d:00", (hour + 2) % 24));
        Card ok = card("ok", 3, 2, anyTime, now / 1000 + 60);
        Card maxed = card("maxed", 3, 3, anyTime, -1);
        Card notNow = card("notNow", -1, 0, later, -1);
        Card expired = card("expired", -1, 0, anyTime, now / 1000 - 60);
        CardEvaluator evaluator = new CardEvaluator();
        assertEquals(Arrays.asList(ok), evaluator.filterShowableCards(Arrays.asList(ok, maxed, notNow, expired), now));

        assertTrue(evaluator.isSyncDue(false, 300, 1000, 1001));
        assertFalse(evaluator.isSyncDue(true, 300, 1000, 1200));
        assertTrue(evaluator.isSyncDue(true, 300, 1000, 1301));
    }
}
