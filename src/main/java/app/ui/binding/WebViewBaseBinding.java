package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the web view that shows the privacy policy.
 */
public abstract class WebViewBaseBinding extends ViewDataBinding {
    public final android.webkit.WebView privacyPolicyWV;

    protected WebViewBaseBinding(Object bindingComponent, View root, int localFieldCount,
            android.webkit.WebView privacyPolicyWV) {
        super(bindingComponent, root, localFieldCount);
        this.privacyPolicyWV = privacyPolicyWV;
    }
}
