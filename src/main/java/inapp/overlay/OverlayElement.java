package inapp.overlay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Element of an overlay.
 */

public interface OverlayElement {

    /**
     * Return element's name.
     */
    String getName();

    /**
     * Return visibility flag.
     */
    boolean isVisible();

    /**
     * Find nested definition by name.
     */
    OverlayDefinition findElement(String elementName);

    /**
     * Return JSON representation.
     */
    JSONObject toJson() throws JSONException;
}
