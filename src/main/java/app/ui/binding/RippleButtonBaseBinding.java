/*
 * Holds four view references of a button layout, a RippleBackground, the action Button and title
 * and subtitle TextViews, as public final fields that a subclass fills through the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.velrino.shared.view.RippleBackground;

public abstract class RippleButtonBaseBinding extends ViewDataBinding {

    public final RippleBackground rippleBackground;

    public final Button actionButton;

    public final TextView titleText;

    public final TextView subtitleText;

    /**
     * Arguments are matched by position; the four stored ones go into the fields of the same name
     * after the ViewDataBinding super call.
     */
    protected RippleButtonBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                      RippleBackground rippleBackground, ImageView layoutWrapper, ImageView ic_main, RelativeLayout containerLayout, Button actionButton, TextView titleText, TextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.rippleBackground = rippleBackground;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
