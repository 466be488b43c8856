// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the names of the events the card inbox tracks.
package constants;

public final class CardEvents {
    public static final String EVENT_CARD_DELIVERED = "card_delivered";
    public static final String EVENT_INBOX_OPENED = "card_inbox_opened";
    public static final String EVENT_CARD_SHOWN = "card_shown";
    public static final String EVENT_CARD_CLICKED = "card_clicked";
    public static final String EVENT_CARD_DELETED = "card_deleted";

    private CardEvents() {
    }
}
