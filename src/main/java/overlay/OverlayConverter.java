/*
 * Maps a tracking SDK Overlay model to an OverlayContent.
 */
package overlay;

import com.zenleren.sdk.tracking.d360.overlay.models.Overlay;

import inapp.overlay.OverlayContent;

public interface OverlayConverter {
    OverlayContent convert(Overlay overlay);
}
