/*
 * Exposes the scan-progress screen's views as final public fields: the CircleProgressView and its
 * frame, two RippleBackground contents, and the status circle and icon images. The protected
 * constructor also takes the status layout, the title and subtitle texts and one plain View, in a
 * fixed order, but stores only the six fields shown.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import com.velrino.shared.view.RippleBackground;

public abstract class ScanProgressBinding extends ViewDataBinding {
    @NonNull
    public final CircleProgressView progressbar;
    @NonNull
    public final FrameLayout progressbarView;
    @NonNull
    public final RippleBackground scanContent;
    @NonNull
    public final RippleBackground securedContent;
    @NonNull
    public final ImageView statusCircle;
    @NonNull
    public final ImageView statusIcon;

    /**
     * Each subclass must pass the views in this order. The two RippleBackground arguments share a
     * type, so swapping them still compiles but binds the wrong view.
     */
    protected ScanProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CircleProgressView progressbar, FrameLayout progressbarView, RippleBackground scanContent,
        RippleBackground securedContent, ImageView statusCircle, ImageView statusIcon,
        RelativeLayout statusView, TextView subtitleTextView, TextView titleTextView,
        View tutorialScanLiner) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressbar = progressbar;
        this.progressbarView = progressbarView;
        this.scanContent = scanContent;
        this.securedContent = securedContent;
        this.statusCircle = statusCircle;
        this.statusIcon = statusIcon;
    }
}
