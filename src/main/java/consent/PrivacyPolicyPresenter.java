package consent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;

import app.logging.FileLogger;
import app.settings.ProtectionEventListener;
import app.ui.binding.WebViewBaseBinding;

import de.telekom.protectmobile.R;

/**
 * Presenter used for privacy policy
 */
public final class PrivacyPolicyPresenter {
    private final String screenName;
    private final ProtectionEventListener tracker;
    private final ToolsPreferences toolsPreferences;
    private WebViewBaseBinding fragmentBinding;

    /**
     * Constructor
     *
     * @param screenName        screen name
     * @param tracker           tracker
     * @param privacyPolicyRepo store of the tools states
     */
    public PrivacyPolicyPresenter(String screenName, ProtectionEventListener tracker, ToolsPreferences privacyPolicyRepo) {
        super();
        this.screenName = screenName;
        this.tracker = tracker;
        this.toolsPreferences = privacyPolicyRepo;
    }

    /**
     * Loads Html from assets
     */
    @SuppressLint("SetJavaScriptEnabled")
    private final void loadPolicyAsset(String htmlFile, WebView webView) {
        String urlFile = "file:///android_asset/" + htmlFile;
        // The state is read once, before loading, so the page is initialised with the values
        // current at this point.
        ToolsPreferences.ToolsState state = this.toolsPreferences.loadToolsState();
        webView.loadUrl(urlFile);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Exposes this object to page scripts as the global PolicyAndroidApp. Only public methods
        // annotated with @JavascriptInterface are reachable.
        webView.addJavascriptInterface(this, "PolicyAndroidApp");
        // The client pushes the loaded state into the page once loading finishes.
        webView.setWebViewClient(new PolicyWebViewClient(state));
    }

    /**
     * Called from Javascript when a user sets Optional Tools.
     */
    @JavascriptInterface
    public final void setOptionalTools(boolean set) {
        // Bridge calls arrive on a WebView background thread, not the main thread, so the
        // synchronous commit runs there.
        this.toolsPreferences.setOptionalToolsEnabled(set);
        FileLogger.info(this.screenName + " - OptionalTools is " + ((set) ? "ON" : "OFF"));
    }

    /**
     * Called from Javascript when a user sets Analysis Tools.
     */
    @JavascriptInterface
    public final void setAnalysisTools(boolean set) {
        this.toolsPreferences.setAnalysisToolsEnabled(set);
        FileLogger.info(this.screenName + " - AnalysisTools is " + ((set) ? "ON" : "OFF"));
    }

    /**
     * Reports the closing of the policy to the tracker
     */
    public final void reportClose() {
        this.tracker.onNetworkCheck(2);
    }

    /**
     * Creating the policy view
     * retrieving the html file
     * loads the web page
     *
     * @param activity Activity
     * @return WebViewBaseBinding
     */
    public final WebViewBaseBinding createView(ViewGroup container, Activity activity) {
        Object result = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.fragment_privacy_policy, container, false);
        this.fragmentBinding = (WebViewBaseBinding) result;
        //Get the Html asset name from the resources
        Resources resources = activity.getResources();
        // The asset name comes from a string resource, so it can differ per locale or
        // configuration.
        String file = resources.getString(R.string.privacy_policy_asset);
        WebView privacyPolicyWV = this.fragmentBinding.privacyPolicyWV;
        loadPolicyAsset(file, privacyPolicyWV);
        return this.fragmentBinding;
    }
}
