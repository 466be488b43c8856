/*
 * Holds direct references to the activation-code screen's views: the activate button, code input,
 * root layout and progress bar are final public fields, so screen code needs no view lookups. A
 * subclass finds the views in the inflated layout and passes them all to the protected
 * constructor, which keeps four of them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

public abstract class ActivationCodeBinding extends ViewDataBinding {
    @NonNull
    public final Button activateButton;
    @NonNull
    public final EditText activationCodeEdit;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ContentLoadingProgressBar activationCodeProgressBar;

    /**
     * Arguments must arrive in exactly this order, because the subclass's casts are matched to
     * them by position.
     */
    protected ActivationCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button activateButton, EditText activationCodeEdit, LinearLayout rootLayout,
        ContentLoadingProgressBar activationCodeProgressBar, ImageView image, TextView toAppName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activateButton = activateButton;
        this.activationCodeEdit = activationCodeEdit;
        this.rootLayout = rootLayout;
        this.activationCodeProgressBar = activationCodeProgressBar;
    }
}
