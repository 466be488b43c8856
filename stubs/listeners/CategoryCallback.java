// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): how a category screen gets its cards and the
// outcome of a pull-to-refresh.
package listeners;

import java.util.List;

import model.Card;

public interface CategoryCallback {
    void onCardsAvailable(List<Card> cards);

    void onRefreshComplete(boolean success);
}
