package inapp;

import com.zenleren.sdk.tracking.d360.overlay.OverlayController;

import actions.ActionController;

/**
 * Hands the app's in-app delegate to the overlay code. Without one the overlays open directly.
 */
public class InAppDelegateProvider {

    private final OverlayController overlayController;
    private final ActionController actionController;
    private InAppDelegate delegate;

    public InAppDelegateProvider(OverlayController overlayController, ActionController actionController) {
        this.overlayController = overlayController;
        this.actionController = actionController;
    }

    public InAppDelegate getDelegate() {
        return delegate;
    }
}
