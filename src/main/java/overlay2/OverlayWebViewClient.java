/*
 * Watches the overlay WebView for loads, errors and link clicks, and turns them into calls on
 * HtmlOverlayViewController. Links are parsed by SchemeParser: close and action links are consumed
 * and handled by the controller, while other URLs are left to the WebView. When a page finishes,
 * the spinner is hidden and the page HTML is read back with JavaScript. That HTML goes to the
 * controller's CloseButtonSetup so the close button can follow the loaded page. HTTP errors on the
 * overlay's own URL end the overlay as a failure.
 */
package overlay2;

import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenleren.sdk.tracking.d360.action.models.Action;
import com.zenleren.sdk.tracking.d360.overlay.models.Overlay;

import java.util.HashMap;

import app.log.D360Logger;

class OverlayWebViewClient extends WebViewClient {
    private final HtmlOverlayViewController controller;
    private final Overlay overlay;
    /**
     * The overlay's main URL, used to tell main-page HTTP errors apart from errors on
     * sub-resources.
     */
    private final String url;
    private final ProgressBar progressBar;

    OverlayWebViewClient(Overlay overlay, HtmlOverlayViewController controller, ProgressBar progressBar, String url) {
        this.overlay = overlay;
        this.controller = controller;
        this.progressBar = progressBar;
        this.url = url;
    }

    private class HtmlValueCallback implements ValueCallback<String> {
        private final HtmlOverlayViewController.CloseButtonSetup closeSetup;

        HtmlValueCallback(HtmlOverlayViewController.CloseButtonSetup closeSetup) {
            this.closeSetup = closeSetup;
        }

        @Override
        public void onReceiveValue(String html) {
            // evaluateJavascript delivers its result as a JSON-encoded string, so the HTML passed
            // on here is quoted and escaped.
            closeSetup.setCloseUrl(html).run();
        }
    }

    private boolean handleAction(OverlayScheme overlayScheme) {
        D360Logger.debug(String.format("[%s#overlayLinkToAction()] Recognized action: Overlay SDK action (%s:%s)",
                OverlayWebViewClient.class.getSimpleName(), overlayScheme.getAction(), overlayScheme.getUrl()));
        // A click is reported before the action itself is handled.
        this.controller.onShown(overlay);

        if (overlayScheme.getAction() != null) {
            this.controller.onActionClicked(overlay, overlayScheme.getAction());
        } else {
            // An action link whose actionJSON was missing or unparsable is still tracked, with the
            // overlay's tracking payload and an explanatory extra, instead of being dropped.
            Action action = new Action().setTrackingPayload(overlay.getTracking());
            HashMap<String, String> extras = new HashMap<>();
            extras.put("message", "The action in Overlay's scheme is invalid.");
            controller.trackAction(action, extras);
        }

        return true;
    }

    private boolean handleClose() {
        D360Logger.debug(String.format("[%s#overlayLinkToClose()] Recognized action: Close the overlay",
                OverlayWebViewClient.class.getSimpleName()));
        this.controller.onCloseClicked(overlay);

        return true;
    }

    private boolean handleUrl(String url) {
        OverlayScheme scheme = SchemeParser.parse(url);
        // Returning true tells the WebView the URL was handled, so even a valid link with an
        // unrecognised host is swallowed rather than loaded.
        if (scheme != null && scheme.isValid()) {
            switch (scheme.getType()) {
                case CLOSE:
                    return handleClose();
                case ACTION:
                    return handleAction(scheme);
                case UNKNOWN:
                default:
                    D360Logger.debug(String.format("[%s#shouldOverrideForUrl()] Didn't recognize correct action. Discarding the URL: %s",
                            OverlayWebViewClient.class.getSimpleName(), url));
                    return true;
            }
        }

        D360Logger.debug(String.format("[%s#shouldOverrideForUrl()] A URL (%s) does not belong to 360sdk. Forwarding to system",
                OverlayWebViewClient.class.getSimpleName(), url));
        // false lets the WebView load the URL normally, as with ordinary web links in the page.
        return false;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        this.progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);

        // evaluateJavascript needs API 19; on older devices the close button keeps the state from
        // its first run in onOverlayShown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("(function() { " +
                            "return ('<html>'+document.documentElement.innerHTML+'</html>'); " +
                            "})();",
                    new HtmlValueCallback(controller.getCloseButtonSetup()));
        }

        D360Logger.debug("[OverlayWebViewClient#onPageFinished] Overlay is displayed.");
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        // The status getters of WebResourceResponse need API 21, so earlier versions ignore HTTP
        // errors here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            String scope = "[OverlayWebViewClient#onReceivedHttpError]";

            int statusCode = errorResponse.getStatusCode();
            String statusReason = errorResponse.getReasonPhrase();
            String contextUrl = "";
            if (request.getUrl() != null) {
                contextUrl = request.getUrl().toString();
            }
            String errorMessage = statusCode + " " + statusReason;

            if (this.url != null) {
                // Only the overlay URL itself, exactly or with one trailing slash, counts as a
                // failure: a 404 for the page closes the overlay, while a 404 for an image is only
                // logged.
                if (contextUrl.contentEquals(this.url) || contextUrl.contentEquals(this.url + "/")) {
                    D360Logger.error(scope + " Main url '" + contextUrl + "' error: " + errorMessage);
                    this.controller.onFailure(this.overlay, contextUrl + " | " + errorMessage);
                } else {
                    D360Logger.debug(scope + " Resource url '" + contextUrl + "' error: " + errorMessage);
                }
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The URL is taken from the request object and handled the same way as in the string
            // overload.
            return handleUrl(request.getUrl().toString());
        }

        return false;
    }
}
