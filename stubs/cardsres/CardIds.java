// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): its id resource ids, the app's resources.
package cardsres;

import de.telekom.protectmobile.R;

public final class CardIds {
    public static final int imageView = R.id.moe_card_image;
    public static final int header = R.id.moe_card_header;
    public static final int unClickedIndicator = R.id.moe_card_unclicked;
    public static final int message = R.id.moe_card_message;
    public static final int time = R.id.moe_card_time;
    public static final int ctaButton = R.id.moe_card_cta;
    public static final int pin = R.id.moe_card_pin;

    private CardIds() {
    }
}
