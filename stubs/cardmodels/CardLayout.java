// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): one layout of a card: its widgets, the link a
// tap on the card opens ("" for none) and its background.
package cardmodels;

import java.util.List;

public class CardLayout {
    private final List<CardWidget> widgets;
    private final String action;
    private final Background background;

    public CardLayout(List<CardWidget> widgets, String action, Background background) {
        this.widgets = widgets;
        this.action = action;
        this.background = background;
    }

    public List<CardWidget> getWidgets() {
        return widgets;
    }

    public String getAction() {
        return action;
    }

    public Background getBackground() {
        return background;
    }

    public static class Background {
        private final String color;

        /** color: a colour string Color.parseColor reads, or "" for the default. */
        public Background(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }
}
