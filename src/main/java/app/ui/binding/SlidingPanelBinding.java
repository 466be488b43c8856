/*
 * Abstract binding for a screen built around a sliding-up panel layout. It exposes twenty public
 * final view references: four plain Views, four RippleBackground views, several TextViews and
 * ImageViews, a CircleProgressView, containers and the panel itself. A subclass finds the views
 * and passes them to the protected constructor in one long positional list. The constructor copies
 * them into fields, and rebinding is left to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import at.grabner.circleprogress.CircleProgressView;

import com.velrino.shared.view.RippleBackground;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public abstract class SlidingPanelBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.view.View headerView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final android.view.View dividerView;
    /**
     * firstRipple, secondRipple, thirdRipple and fourthRipple share the RippleBackground type, so
     * only their positions in the constructor call tell them apart.
     */
    @NonNull
    public final RippleBackground firstRipple;
    @NonNull
    public final TextView firstLabel;
    @NonNull
    public final RippleBackground secondRipple;
    @NonNull
    public final TextView secondLabel;
    @NonNull
    public final android.view.View spacerView;
    @NonNull
    public final CircleProgressView progressView;
    @NonNull
    public final FrameLayout panelContainer;
    @NonNull
    public final RippleBackground thirdRipple;
    @NonNull
    public final RippleBackground fourthRipple;
    /**
     * The panel layout is held here like every other view. Anything that opens or closes the panel
     * has to go through this reference.
     */
    @NonNull
    public final SlidingUpPanelLayout slidingPanel;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final ImageView badgeImage;
    @NonNull
    public final RelativeLayout bottomLayout;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final android.view.View footerView;

    /**
     * Many parameters share a type: four TextViews, four RippleBackgrounds, four plain Views and
     * several FrameLayouts. A subclass that swaps two of the same type still compiles but stores
     * the wrong view, so keep its argument order in step with this list.
     */
    protected SlidingPanelBinding(@Nullable Object _bindingComponent, @NonNull View _root,
                                  int _localFieldCount
            , @NonNull android.view.View headerView
            , @NonNull LinearLayout contentLayout
            , @NonNull Button actionButton
            , @NonNull android.view.View dividerView
            , @NonNull RippleBackground firstRipple
            , @NonNull TextView firstLabel
            , @NonNull RippleBackground secondRipple
            , @NonNull TextView secondLabel
            , @NonNull android.view.View spacerView
            , @NonNull CircleProgressView progressView
            , @NonNull FrameLayout panelContainer
            , @NonNull RippleBackground thirdRipple
            , @NonNull RippleBackground fourthRipple
            , @NonNull FrameLayout spareFrameLayout
            , @NonNull SlidingUpPanelLayout slidingPanel
            , @NonNull ImageView iconImage
            , @NonNull TextView statusText
            , @NonNull ImageView badgeImage
            , @NonNull RelativeLayout bottomLayout
            , @NonNull RelativeLayout spareRelativeLayout
            , @NonNull FrameLayout spareFrameLayoutTwo
            , @NonNull TextView summaryText
            , @NonNull android.view.View footerView
    ) {
        // Every field is final, so these assignments are the only place the references can be set.
        // They run after the superclass constructor has returned.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerView = headerView;
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
        this.dividerView = dividerView;
        this.firstRipple = firstRipple;
        this.firstLabel = firstLabel;
        this.secondRipple = secondRipple;
        this.secondLabel = secondLabel;
        this.spacerView = spacerView;
        this.progressView = progressView;
        this.panelContainer = panelContainer;
        this.thirdRipple = thirdRipple;
        this.fourthRipple = fourthRipple;
        this.slidingPanel = slidingPanel;
        this.iconImage = iconImage;
        this.statusText = statusText;
        this.badgeImage = badgeImage;
        this.bottomLayout = bottomLayout;
        this.summaryText = summaryText;
        this.footerView = footerView;
    }
}
