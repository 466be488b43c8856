package inapp.overlay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "d" object of an HTML overlay: the page URL, the background colour ("r,g,b,a"), the close
 * button, and, once preloaded, the page's HTML (its content, which is also its name) and the
 * final URL it was loaded from (its label).
 */
public class OverlayDefinition implements OverlayElement {

    private String url;
    private String content;
    private String label;
    private String backgroundColor;
    private CloseButton closeButton;
    private JSONObject closeButtonJson;

    public static OverlayDefinition fromJsonString(String payload) throws JSONException {
        JSONObject json = new JSONObject(payload);
        OverlayDefinition definition = new OverlayDefinition();
        definition.url = json.optString("url", null);
        definition.content = json.optString("content", null);
        definition.label = json.optString("label", null);
        definition.backgroundColor = json.optString("bg_color", null);
        definition.closeButtonJson = json.optJSONObject("close_button");
        if (definition.closeButtonJson != null) {
            definition.closeButton = new CloseButton(definition.closeButtonJson);
        }
        return definition;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public CloseButton getCloseButton() {
        return closeButton;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getName() {
        return content;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * The loaded page becomes this definition's content.
     */
    @Override
    public OverlayDefinition findElement(String elementName) {
        this.content = elementName;
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", url);
        json.put("content", content);
        json.put("label", label);
        json.put("bg_color", backgroundColor);
        json.put("close_button", closeButtonJson);
        return json;
    }
}
