/*
 * Maps an overlay's content type to its content converter and its view controller. Only HTML has
 * either one, and every other type yields null. Callers treat null as failure:
 * OverlayController.handle reports a missing loader, and D360OverlayActivity finishes.
 */
package com.zenleren.sdk.tracking.d360.overlay;

import android.content.Context;

import com.zenleren.sdk.tracking.d360.overlay.models.Overlay;

import overlay.OverlayListener;

import overlay.OverlayConverter;

import sdk.core.SdkCore;

import overlay2.OverlayDownloader;

import overlay2.HtmlOverlayViewController;

import inapp.InAppDelegateProvider;

class OverlayFactory {

    static OverlayConverter createDefinitionLoader(Context context, Overlay.ContentType type) {
        OverlayConverter loader = null;
        if (Overlay.ContentType.HTML == type) {
            loader = new OverlayDownloader(context);
        }
        return loader;
    }

    static OverlayListener createViewController(Overlay.ContentType type) {
        OverlayListener viewController = null;
        if (Overlay.ContentType.HTML == type) {
            // The view controller is wired to the SDK's primary tracker and its overlay
            // controller, both looked up when it is created.
            InAppDelegateProvider provider = SdkCore.getInstance().getPrimaryTracker();
            OverlayController controller = SdkCore.getInstance().getTrackingOverlay();
            viewController = new HtmlOverlayViewController(provider, controller);
        }
        return viewController;
    }

}
