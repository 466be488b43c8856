// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the kinds of widget a card layout holds.
package cardenums;

public enum WidgetType {
    IMAGE, TEXT, BUTTON
}
