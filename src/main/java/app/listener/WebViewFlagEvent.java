package app.listener;

import android.webkit.WebView;

import listeners.WebViewLoadListener;

/**
 * This type of event describes that a WebView has finished
 * loading with a defined success state.
 */
public final class WebViewFlagEvent extends ListenerEvent<WebViewLoadListener> {

    /** The webView that has loaded. */
    private final WebView webView;

    /** A flag to indicate whether the page has loaded. */
    private final boolean flag;

    /**
     * Creates a new webview load event.
     *
     * @param webView The webView that has loaded.
     * @param flag A flag to indicate whether the page
     *             has loaded.
     */
    public WebViewFlagEvent(final WebView webView, final boolean flag) {

        super(WebViewLoadListener.class);

        // webView is not null-checked and is forwarded as given. A false flag reports a page that
        // did not load.
        this.webView = webView;
        this.flag = flag;
    }

    @Override
    public void dispatch(WebViewLoadListener listener) {

        listener.onWebViewPageLoaded(this.webView, this.flag);
    }
}
