// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): its id resource ids, the app's resources.
package app.cards2;

import de.telekom.protectmobile.R;

public final class IdRes {
    public static final int swipeRefresh = R.id.moe_swipe_refresh;
    public static final int recyclerView = R.id.moe_card_list;
    public static final int noCards = R.id.moe_no_cards;
    public static final int noCardAvailableImage = R.id.moe_no_card_image;
    public static final int newUpdates = R.id.moe_new_updates;

    private IdRes() {
    }
}
