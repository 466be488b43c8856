// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): a card's template, its layouts.
package cardmodels;

import java.util.List;

public class CardContent {
    private final List<CardLayout> layouts;

    public CardContent(List<CardLayout> layouts) {
        this.layouts = layouts;
    }

    public List<CardLayout> getLayouts() {
        return layouts;
    }
}
