/*
 * Immutable record of a template name plus card and widget ids, read from a JSON object by the
 * nested parser that the static parse delegates to.
 */
package app.notification3;

import org.json.JSONException;
import org.json.JSONObject;

public final class TemplateTrackingMeta {
    private final String templateName;
    private final int cardId;
    private final int widgetId;

    public TemplateTrackingMeta(String templateName, int cardId, int widgetId) {
        this.templateName = templateName;
        this.cardId = cardId;
        this.widgetId = widgetId;
    }

    public final int getCardId() {
        return cardId;
    }

    public final String getTemplateName() {
        return templateName;
    }

    public final int getWidgetId() {
        return widgetId;
    }

    @Override
    public String toString() {
        // The template name is wrapped in single quotes; the ids are printed bare.
        return ("TemplateTrackingMeta("
                + "templateName=" + '\''
                + templateName + '\''
                + ", "
                + "cardId=" + cardId
                + ", "
                + "widgetId=" + widgetId + ")");
    }

    public static final TemplateTrackingMeta parse(JSONObject json) throws JSONException {
        return parser.parse(json);
    }

    /**
     * The parser's constructor is private, so code outside TemplateTrackingMeta gets it through
     * this field.
     */
    public static final TemplateTrackingMetaParser parser = new TemplateTrackingMetaParser();

    public static final class TemplateTrackingMetaParser {

        private TemplateTrackingMetaParser() {
        }

        /**
         * getString and getInt throw JSONException when any of the three keys is missing, so a
         * partly filled object yields no instance.
         */
        public final TemplateTrackingMeta parse(JSONObject metaJson) throws JSONException {
            String string = metaJson.getString("templateName");
            return new TemplateTrackingMeta(
                    string,
                    metaJson.getInt("cardId"),
                    metaJson.getInt("widgetId"));
        }
    }
}
