// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): its string resource ids, the app's resources.
package cardsres;

import de.telekom.protectmobile.R;

public final class CardStrings {
    public static final int moe_card_delete_title = R.string.moe_card_delete_title;

    private CardStrings() {
    }
}
