/*
 * Callbacks for an overlay shown or closed in an overlay activity, or one that failed without an
 * activity.
 */
package overlay;

import com.zenleren.sdk.tracking.d360.overlay.D360OverlayActivity;
import com.zenleren.sdk.tracking.d360.overlay.models.Overlay;

public interface OverlayListener {

    void onOverlayShown(D360OverlayActivity overlayActivity, Overlay overlay);

    void onOverlayClosed(D360OverlayActivity overlayActivity, Overlay overlay);

    void onOverlayFailed(Overlay overlay);
}
