/*
 * A UiEventListener receiving the loaded WebView and whether the page was remote.
 */
package listeners;

import android.webkit.WebView;

public interface WebViewLoadListener extends UiEventListener {
    void onWebViewPageLoaded(WebView webView, boolean isRemote);
}
