package consent;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Class controlling web page loading
 */
public final class PolicyWebViewClient extends WebViewClient {
    final ToolsPreferences.ToolsState state;

    PolicyWebViewClient(ToolsPreferences.ToolsState state) {
        super();
        this.state = state;
    }

    /**
     * Called when webpage finished loading
     *
     * @param view an instance containing the page views
     * @param url  webpage url
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // The booleans are written as literals, for example javascript:initTools(true, false). The
        // page must define initTools.
        view.loadUrl("javascript:initTools(" + this.state.getOptional() + ", " + this.state.getAnalysis() + ")");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = false;
        // URLs passing this check open in an external activity. Anything else loads inside the
        // WebView.
        if (url != null && (kotlin.text.StringsKt.startsWith(url, "http://", false) || kotlin.text.StringsKt.startsWith(url, "https://", false))) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // startActivity throws if no installed app can handle the intent.
            view.getContext().startActivity(intent);
            handled = true;
        }

        return handled;
    }

    /**
     * Opens every requested url in an external activity
     *
     * @param view      view instance
     * @param resources the request holding the url
     * @return boolean
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest resources) {
        boolean handled = false;
        if (resources != null && resources.getUrl() != null) {
            // Unlike the String overload, this one applies no scheme check, so every non-null URL
            // is sent out.
            Intent intent = new Intent("android.intent.action.VIEW", resources.getUrl());
            view.getContext().startActivity(intent);
            handled = true;
        }
        return handled;
    }
}
