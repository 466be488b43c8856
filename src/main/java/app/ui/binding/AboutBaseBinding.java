/*
 * Holds four view references (two TextViews, a WebView and an ImageView) as public final fields
 * that a subclass fills through the constructor, after the bindingComponent, root and
 * localFieldCount go to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AboutBaseBinding extends ViewDataBinding {

    public final TextView appVersionText;

    public final TextView copyrightText;

    public final WebView webView;

    public final ImageView zoneAlarmImage;

    /**
     * Arguments are matched by position, and the super call runs before any field is set; the
     * fields are final, so they can't change once the constructor returns.
     */
    protected AboutBaseBinding(Object bindingComponent, View root, int localFieldCount,
                               TextView appVersionText, TextView copyrightText, LinearLayout cplogoVersionLayout, WebView webView, ImageView zoneAlarmImage) {
        super(bindingComponent, root, localFieldCount);
        this.appVersionText = appVersionText;
        this.copyrightText = copyrightText;
        this.webView = webView;
        this.zoneAlarmImage = zoneAlarmImage;
    }
}
