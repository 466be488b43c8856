/*
 * Drives an overlay activity that shows HTML in a WebView and reports its lifecycle. When the
 * activity signals onOverlayShown, the controller takes the spinner and builds a CloseButtonSetup.
 * It then configures the WebView with an OverlayWebViewClient that calls back into this class, and
 * loads either preloaded HTML or the overlay URL. Close, action and failure events routed back
 * from the client notify the optional delegate from InAppDelegateProvider, finish the activity and
 * report to the OverlayController. The activity, spinner, close setup and WebView fields are
 * filled only by onOverlayShown, so the callbacks that use them expect it to have run first.
 */
package overlay2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.zenleren.sdk.DismissReason;
import com.zenleren.sdk.tracking.d360.action.models.Action;
import com.zenleren.sdk.tracking.d360.overlay.D360OverlayActivity;
import com.zenleren.sdk.tracking.d360.overlay.OverlayController;
import com.zenleren.sdk.tracking.d360.overlay.models.Overlay;

import java.util.HashMap;
import java.util.Locale;

import de.telekom.protectmobile.R;

import app.log.D360Logger;

import inapp.InAppDelegateProvider;
import inapp.InAppMessage;

import inapp.overlay.CloseButton;
import inapp.overlay.OverlayDefinition;

import overlay.OverlayListener;

public class HtmlOverlayViewController implements OverlayListener {
    private final OverlayController tracker;
    private final InAppDelegateProvider callbacks;
    /**
     * Set in onOverlayShown and used to finish the overlay; it stays null until then, which
     * onFailure allows for.
     */
    private D360OverlayActivity activity;
    private ProgressBar spinner;
    /**
     * Shared with OverlayWebViewClient through getCloseButtonSetup, which runs it again once the
     * page has loaded.
     */
    private CloseButtonSetup closeButtonSetup;
    private WebView webView;

    public HtmlOverlayViewController(InAppDelegateProvider callbacks, OverlayController tracker) {
        this.callbacks = callbacks;
        this.tracker = tracker;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView(Overlay overlay, D360OverlayActivity activity, String url) {
        // The WebView is looked up in the activity's layout rather than created; this method only
        // sets its colour, client and settings.
        WebView webView = (WebView) activity.findViewById(R.id.d360_overlay_webview);
        webView.setBackgroundColor(retrieveColor(overlay));
        // Passes the spinner field to the client, so onOverlayShown must assign spinner before
        // calling this; the client hides it when the page finishes.
        webView.setWebViewClient(new OverlayWebViewClient(overlay, this, spinner, url));

        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed by the page and also by the script that OverlayWebViewClient
        // evaluates after loading to read back the HTML.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        return webView;
    }

    private void loadHtml(String htmlCode, String url) {
       // The overlay URL serves as the base URL, so relative links and resources in the preloaded
       // HTML resolve against it.
       webView.loadDataWithBaseURL(url, htmlCode, "text/html", "utf-8", null);
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    private int parseColor(String bgColorString) {
        // Expects "r,g,b,a" with integer channels and an alpha fraction. For example,
        // "255,0,0,0.5" gives alpha round(0.5*255) = 128, which is half-transparent red.
        String[] arr = bgColorString.split(",");
        // A wrong field count throws IllegalArgumentException, and non-numeric fields throw
        // NumberFormatException from the parse calls; retrieveColor catches both.
        if (arr.length != 4) {
            throw new IllegalArgumentException("Received ColorString is not valid. Expected format: " +
                    "Red0..255,Green0..255,Blue0..255," +
                    "AlphaFloat0..1");
        }

        int red = Integer.parseInt(arr[0]);
        int green = Integer.parseInt(arr[1]);
        int blue = Integer.parseInt(arr[2]);
        int alpha = Math.round(Float.parseFloat(arr[3]) * 255);

        D360Logger.debug(String.format(Locale.getDefault(),
                "[%s#parseColorFromCrmHexToInt()] Color parsed: r%d, g%d, b%d, a%d",
                HtmlOverlayViewController.class.getSimpleName(), red, green, blue, alpha));
        return Color.argb(alpha, red, green, blue);
    }

    private int retrieveColor(Overlay overlay) {
        // 0 is the result when there is no definition, no colour, or an unparsable colour; as an
        // ARGB value it is fully transparent.
        int retrieveColor = 0;

        // The definition must be an OverlayDefinition; any other definition type keeps the default
        // colour.
        if (overlay.getDefinition() != null &&
                overlay.getDefinition() instanceof OverlayDefinition &&
                ((OverlayDefinition) overlay.getDefinition()).getBackgroundColor() != null) {
            String bgColorString = ((OverlayDefinition) overlay.getDefinition()).getBackgroundColor();
            try {
                retrieveColor = parseColor(bgColorString);
            } catch (NumberFormatException e) {
                D360Logger.debug("[HtmlOverlayViewController#retrieveColor()] Invalid bg_color received. Message: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                D360Logger.debug("[HtmlOverlayViewController#retrieveColor()] Invalid bg_color received. Message: " + e.getMessage());
            }
        }

        return retrieveColor;
    }

    @Override
    public void onOverlayShown(D360OverlayActivity activity, Overlay overlay) {
        this.activity = activity;
        // Must exist before the page finishes loading, because the web client fetches it through
        // getCloseButtonSetup in onPageFinished.
        this.closeButtonSetup = new CloseButtonSetup(overlay, this.activity);

        // Shown now and hidden by the web client in onPageFinished; it must be assigned before
        // createWebView, which hands it to the client.
        this.spinner = (ProgressBar) this.activity.findViewById(R.id.d360_overlay_spinner);
        this.spinner.setVisibility(View.VISIBLE);

        if (overlay.isFullscreen()) {
            this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        OverlayDefinition definition = (OverlayDefinition) overlay.getDefinition();
        String url = definition.getUrl();
        String overlayId = overlay.getOverlayId();
        String scope = "[HtmlOverlayViewController#onInAppMessageOpened()]";

        // Both the URL and the overlay id must be non-empty. Otherwise a failure is reported and
        // the activity is closed, and the return skips the opened notifications below.
        if (url != null && !url.isEmpty() && overlayId != null && !overlayId.isEmpty()) {
            this.webView = createWebView(overlay, this.activity, url);
            // Runs the close button setup once with the preloaded content, or with null, so the
            // button is styled or removed before loading. It runs again from onPageFinished with
            // the rendered HTML.
            this.closeButtonSetup.run();

            // Preloaded content is rendered directly without another download; otherwise the
            // WebView fetches the URL itself.
            if (overlay.hasContent()) {
                D360Logger.debug(scope + " Load preloaded HTML");
                loadHtml(definition.getContent(), url);
            } else {
                D360Logger.debug(scope + " Load overlay with id: " + overlayId + ", url: " + url);
                loadUrl(url);
            }
        } else {
            tracker.reportOverlayFailure(overlay, scope + " Overlay not opened: the overlay object has no Url or no Id.");
            this.activity.finish();
            return;
        }

        // Both checks read isShown before it is set below, so notifyOpened and reportOpened happen
        // only the first time this overlay is displayed, not when the activity shows it again.
        if (!overlay.isShown() && callbacks.getDelegate() != null) {
            InAppMessage message = InAppMessage.fromOverlay(overlay);
            callbacks.getDelegate().notifyOpened(message);
        }

        if (!overlay.isShown()) {
            this.tracker.reportOpened(overlay);
            overlay.setShown(true);
        }
    }

    @Override
    public void onOverlayClosed(D360OverlayActivity activity, Overlay overlay) {
        if (this.webView != null) {
            // Stops any pending load and drops the reference, so this controller no longer holds
            // the closed activity's WebView.
            this.webView.stopLoading();
            this.webView = null;
        }
    }

    @Override
    public void onOverlayFailed(Overlay overlay) {
        // A failed overlay is reported to the delegate and the tracker as a user close.
        if (callbacks.getDelegate() != null) {
            InAppMessage message = InAppMessage.fromOverlay(overlay);
            callbacks.getDelegate().notifyClosed(message, DismissReason.USER_CLOSED);
        }

        tracker.reportClosed(overlay);
    }

    /**
     * Called from the native close button listener and from a close link in the page: it notifies
     * the delegate, finishes the activity, then reports the close.
     */
    void onCloseClicked(Overlay overlay) {
        if (callbacks.getDelegate() != null) {
            InAppMessage message = InAppMessage.fromOverlay(overlay);
            callbacks.getDelegate().notifyClosed(message, DismissReason.USER_CLOSED);
        }
        activity.finish();

        tracker.reportClosed(overlay);
    }

    CloseButtonSetup getCloseButtonSetup() {
        return closeButtonSetup;
    }

    void trackAction(Action action, HashMap<String, String> extras) {
        tracker.trackAction(action, extras);
    }

    /**
     * With a delegate, checkEngagement decides whether the action dismisses the overlay, and a
     * false result keeps it open. Without a delegate the overlay always closes. The action is
     * tracked in every case.
     */
    public void onActionClicked(Overlay overlay, Action action) {
        if (callbacks.getDelegate() != null) {
            InAppMessage message = InAppMessage.fromOverlay(overlay);
            if (callbacks.getDelegate().checkEngagement(message)) {
                activity.finish();
                callbacks.getDelegate().notifyClosed(message, DismissReason.USER_ENGAGED);
            }
        } else {
            activity.finish();
        }

        tracker.trackOverlayAction(action);
    }

    /**
     * Called by the web client before it handles an action link; it reports a click, not a
     * display.
     */
    public void onShown(Overlay overlay) {

        tracker.reportClicked(overlay);
    }

    /**
     * The delegate hears of the failure first. Finishing is guarded because activity is null until
     * onOverlayShown has run, and the tracker is told last.
     */
    public void onFailure(Overlay overlay, String message) {

        if (callbacks.getDelegate() != null) {
            InAppMessage msg = InAppMessage.fromOverlay(overlay);
            callbacks.getDelegate().notifyFailed(msg, message);
        }

        if (activity != null) {
            activity.finish();
        }

        tracker.reportOverlayFailure(overlay, message);
    }

    /**
     * Routes a tap on the native close button to onCloseClicked for the overlay it was built with.
     */
    private class CloseClickListener implements View.OnClickListener {
        private final Overlay overlay;

        CloseClickListener(Overlay overlay) {
            this.overlay = overlay;
        }

        @Override
        public void onClick(View view) {
            onCloseClicked(overlay);
        }
    }

    /**
     * Decides whether the native close button is shown, based on closeUrl, which holds HTML text
     * here: first the preloaded content, then the page HTML read back after loading.
     */
    public class CloseButtonSetup implements Runnable {
        private String closeUrl;
        private final Overlay overlay;
        private final D360OverlayActivity activity;

        CloseButtonSetup(Overlay overlay, D360OverlayActivity activity) {
            this.overlay = overlay;
            this.activity = activity;

            // Without preloaded content, closeUrl starts as null until setCloseUrl supplies the
            // page HTML.
            if (overlay.hasContent()) {
                closeUrl = ((OverlayDefinition) overlay.getDefinition()).getContent();
            }
        }

        /**
         * Returns this so the web client can set the value and call run in one chain.
         */
        CloseButtonSetup setCloseUrl(String closeUrl) {
            this.closeUrl = closeUrl;

            return this;
        }

        @Override
        public void run() {
            OverlayDefinition def = (OverlayDefinition) overlay.getDefinition();
            if (def == null) {
                D360Logger.debug("[HtmlOverlayViewController.CloseButtonSetup#run()] No overlay definition found. Terminating");
                return;
            }

            CloseButton button = def.getCloseButton();
            if (button == null) {
                D360Logger.debug("[HtmlOverlayViewController.CloseButtonSetup#run()] No close button definition found. Terminating");
                return;
            }

            ImageButton closeButton = (ImageButton) activity.findViewById(R.id.d360_overlay_close_button);
            // The button is styled when the definition says to show it for this HTML, or when the
            // layout has no button view. applyStyle may return null, in which case no listener is
            // attached.
            if (button.shouldShow(closeUrl) || closeButton == null) {
                closeButton = button.applyStyle(closeButton, activity);
                if (closeButton != null) {
                    closeButton.setOnClickListener(new CloseClickListener(overlay));
                }
            } else {
                // Otherwise the view is removed from its parent, and a later run that finds no
                // view goes through applyStyle with null.
                ViewParent parent = closeButton.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(closeButton);
                }
            }
        }
    }
}
