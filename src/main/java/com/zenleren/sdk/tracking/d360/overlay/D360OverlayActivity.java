/*
 * Shows a single overlay on screen and reports its lifecycle back to a view controller. The
 * constructor finds the overlay controller through the SDK core's tracking network. onCreate then
 * gets the overlay in one of two ways: it pops the overlay from that controller's pending queue
 * using the id in the launching Intent, or it restores the overlay from saved state. Next it picks
 * a view controller for the overlay's content type and passes it this activity. Back press and
 * destroy are forwarded as failed and closed callbacks.
 */
package com.zenleren.sdk.tracking.d360.overlay;

import android.app.Activity;
import android.os.Bundle;

import com.zenleren.sdk.tracking.d360.overlay.models.Overlay;

import de.telekom.protectmobile.R;

import overlay.OverlayListener;

import app.queue2.D360TrackingNetwork;

import sdk.core.SdkCore;

import tracking.network.TrackingNetworkController;

import app.log.D360Logger;

public class D360OverlayActivity extends Activity {

    private OverlayListener viewController;
    private Overlay overlay;
    private OverlayController overlayController;

    /**
     * Runs before onCreate; when the SDK is not initialized overlayController stays null, and
     * onCreate then logs it and finishes.
     */
    public D360OverlayActivity() {
        if (SdkCore.getInstance().isInitialized()) {
            TrackingNetworkController trackingNetworkController = (TrackingNetworkController) SdkCore.getInstance().getService("TrackingNetworkController");
            D360TrackingNetwork network = (D360TrackingNetwork) trackingNetworkController.getNetwork("360 Tracking");
            overlayController = network.getOverlayManager();
        } else {
            D360Logger.error("[D360OverlayActivity] Couldn't start Overlay Activity before SDK initialization.");
        }
    }

    private void requestOverlay() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("Extra overlay id")) {
            String overlayId = getIntent().getStringExtra("Extra overlay id");
            // Popping removes this overlay and discards every other pending one, so a second
            // launch with the same id gets null and the activity finishes.
            overlay = overlayController != null ? overlayController.popOverlayFromQueue(overlayId) : null;
        } else {
            D360Logger.error("[D360OverlayActivity#requestOverlay()] Error: no Intent found");
        }
    }

    private void setupViewController() {
        if (overlay != null) {
            viewController = OverlayFactory.createViewController(overlay.getType());
        } else {
            D360Logger.error("[D360OverlayActivity#setupViewController()] Error: no Overlay found");
            // onCreate keeps running after this call; viewController is still null, so the check
            // there logs and calls finish as well.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back is reported as a failed overlay, and only once an overlay and its view
        // controller were both set up.
        if (viewController != null && overlay != null) {
            viewController.onOverlayFailed(overlay);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d360_overlay);
        // After recreation the queue entry is already gone, so the overlay must come from the
        // saved Bundle rather than from a second pop.
        if (savedInstanceState == null || !savedInstanceState.containsKey("overlay")) {
            requestOverlay();
        } else {
            overlay = savedInstanceState.getParcelable("overlay");
        }
        setupViewController();
        // Both collaborators are needed to show anything; a missing one is logged separately and
        // the activity closes without showing the overlay.
        if (viewController == null || overlayController == null) {
            if (viewController == null) {
                D360Logger.error("[D360OverlayActivity#onCreate()] Error: no OverlayViewController found");
            }
            if (overlayController == null) {
                D360Logger.error("[D360OverlayActivity#onCreate()] Error: no OverlayController found");
            }
            finish();
        } else {
            D360Logger.info("[D360OverlayActivity#handleLoadingOverlay()] Loading the overlay.");
            viewController.onOverlayShown(this, overlay);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewController != null && overlay != null) {
            viewController.onOverlayClosed(this, overlay);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored even when null; a restored null overlay then makes setupViewController finish the
        // activity.
        outState.putParcelable("overlay", overlay);
        super.onSaveInstanceState(outState);
    }
}
