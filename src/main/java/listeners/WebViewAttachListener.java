/*
 * A UiEventListener whose single method receives the attached WebView.
 */
package listeners;

import android.webkit.WebView;

public interface WebViewAttachListener extends UiEventListener {
    void onWebViewAttached(WebView webView);
}
