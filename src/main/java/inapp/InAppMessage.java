package inapp;

import com.zenleren.sdk.tracking.d360.action.models.Action;
import com.zenleren.sdk.tracking.d360.overlay.models.Overlay;

import common.Message;

/**
 * The public form of an overlay, as the in-app delegate sees it.
 */
public class InAppMessage extends Message {

    private final Overlay overlay;
    private Action action;

    private InAppMessage(Overlay overlay) {
        this.overlay = overlay;
    }

    /**
     * Returns null when there is no overlay.
     */
    public static InAppMessage fromOverlay(Overlay overlay) {
        return overlay != null ? new InAppMessage(overlay) : null;
    }

    public Overlay getOverlay() {
        return overlay;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
