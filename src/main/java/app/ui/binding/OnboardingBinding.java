/*
 * Abstract binding that exposes public final references to an image view, a LinearLayout
 * container, a ViewPager, a ContentLoadingProgressBar and a title TextView. A subclass resolves
 * these views and passes them to the protected constructor. The constructor copies them into
 * fields after ViewDataBinding is set up.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.ViewPager;

public abstract class OnboardingBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final ContentLoadingProgressBar progressBar;
    @NonNull
    public final TextView titleText;

    /**
     * Parameters are matched only by position, so a subclass must pass the views in exactly this
     * order. titleText comes last, after the RelativeLayout parameter.
     */
    protected OnboardingBinding(@Nullable Object _bindingComponent, @NonNull View _root,
                                int _localFieldCount
            , @NonNull android.widget.ImageView imageView
            , @NonNull LinearLayout container
            , @NonNull ViewPager viewPager
            , @NonNull ContentLoadingProgressBar progressBar
            , @NonNull RelativeLayout layout
            , @NonNull TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.container = container;
        this.viewPager = viewPager;
        this.progressBar = progressBar;
        this.titleText = titleText;
    }
}
