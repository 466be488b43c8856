// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): what a tap on a card does: the link of the card or
// widget (if any) is opened, and the click is tracked and kept in the card's state.
package app.cards;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.cards2.MoECardHelper;

import logging.Logger2;
import model.Card;

public class CardClickHandler {

    /** widgetId: -1 for a tap on the card itself. */
    public void handleClick(Activity activity, String action, Card card, int widgetId) {
        if (action != null && !action.isEmpty()) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action)));
            } catch (Exception e) {
                Logger2.error("Cards_CardClickHandler handleClick() : ", e);
            }
        }
        MoECardHelper.Holder.getInstance().trackCardClicked(activity, card, widgetId);
    }

    /** handleClick with the widget id left out (bit 8 of mask) as -1. */
    public static void handleClick$default(CardClickHandler handler, Activity activity, String action, Card card,
            int widgetId, int mask, Object unused) {
        handler.handleClick(activity, action, card, (mask & 8) != 0 ? -1 : widgetId);
    }
}
