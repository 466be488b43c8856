/*
 * Abstract holder for the four views of the activation layout, exposed as public final fields that
 * concrete bindings fill once through the constructor. The constructor takes the button, progress
 * bar, text view and layout in that order. This differs from the field declaration order, so
 * subclasses must pass the views positionally to match.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DeepLinkActivationFragmentBinding extends ViewDataBinding {
    public final Button activationButton;
    public final LinearLayout activationLayout;
    public final ProgressBar activationProgressBar;
    public final TextView activationTextView;

    protected DeepLinkActivationFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, Button activationButton2, ProgressBar activationProgressBar2, TextView activationTextView2, LinearLayout activationLayout2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activationButton = activationButton2;
        this.activationProgressBar = activationProgressBar2;
        this.activationTextView = activationTextView2;
        this.activationLayout = activationLayout2;
    }
}
