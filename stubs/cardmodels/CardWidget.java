// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): a widget of a card layout: its slot, kind, text
// (an image's URL for an image) and the link a tap on it opens ("" for none).
package cardmodels;

import cardenums.WidgetType;

public class CardWidget {
    private final int position;
    private final WidgetType type;
    private final String text;
    private final String action;

    public CardWidget(int position, WidgetType type, String text, String action) {
        this.position = position;
        this.type = type;
        this.text = text;
        this.action = action;
    }

    public int getPosition() {
        return position;
    }

    public WidgetType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        return type + "@" + position;
    }
}
