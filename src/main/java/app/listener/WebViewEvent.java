package app.listener;

import android.webkit.WebView;

import listeners.WebViewAttachListener;

/**
 * This event describes webview attachment.
 */
public class WebViewEvent extends ListenerEvent<WebViewAttachListener> {

    /** The attached WebView. */
    private final WebView webView;

    /**
     * Creates a new webview attach event.
     *
     * @param webView The attached WebView. Must not be null.
     */
    public WebViewEvent(final WebView webView) {

        super(WebViewAttachListener.class);

        this.webView = webView;

        // A null view aborts construction, so onWebViewAttached never receives null from this
        // event.
        if (webView == null) {

            throw new IllegalArgumentException();
        }
    }

    @Override
    public void dispatch(WebViewAttachListener listener) {

        listener.onWebViewAttached(this.webView);
    }
}
