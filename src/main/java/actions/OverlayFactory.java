/*
 * Parses an action's payload into an Overlay with Overlay.fromJsonString and copies the action's
 * tracking payload, contextual data and origin onto it; a null action, a null payload or an
 * unparsed overlay yields null.
 */
package actions;

import com.zenleren.sdk.tracking.d360.action.models.Action;
import com.zenleren.sdk.tracking.d360.overlay.models.Overlay;

import org.json.JSONException;

public class OverlayFactory {

    public static Overlay createOverlay(Action action) throws JSONException {
        if (action == null || action.getPayload() == null) {
            return null;
        }

        Overlay overlay = Overlay.fromJsonString(action.getPayload());
        if (overlay != null) {
            overlay
                    .setTracking(action.getTrackingPayload())
                    .setContext(action.getContextualData())
                    .setOrigin(action.getOrigin());
        }

        return overlay;
    }
}
