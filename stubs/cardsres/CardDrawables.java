// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): its drawable resource ids, the app's resources.
package cardsres;

import de.telekom.protectmobile.R;

public final class CardDrawables {
    public static final int moe_card_placeholder = R.drawable.moe_card_placeholder;

    private CardDrawables() {
    }
}
