// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): its string resource ids, the app's resources.
package app.cards2;

import de.telekom.protectmobile.R;

public final class StringRes {
    public static final int moe_card_no_new_updates = R.string.moe_card_no_new_updates;

    private StringRes() {
    }
}
