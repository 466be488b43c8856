// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): its color resource ids, the app's resources.
package cardsres;

import de.telekom.protectmobile.R;

public final class CardColors {
    public static final int moe_card_background_color = R.color.moe_card_background_color;

    private CardColors() {
    }
}
