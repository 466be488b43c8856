/*
 * Abstract data binding base for a consent dialog layout. It keeps public final references to an
 * OK button, a decline button and a text view, so callers can reach these views directly instead
 * of looking them up by id. A subclass finds the views in the inflated tree and passes them to the
 * protected constructor. All rebinding state and scheduling comes from ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ConsentDialogBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.Button consentOkButton;
    @NonNull
    public final android.widget.Button declineButton;
    @NonNull
    public final android.widget.TextView titleText;

    protected ConsentDialogBinding(@Nullable Object _bindingComponent, @NonNull View _root,
                                   int _localFieldCount
            , @NonNull android.widget.Button consentOkButton
            , @NonNull android.widget.Button declineButton
            , @NonNull android.widget.TextView titleText
            , @NonNull android.widget.ImageView image
            , @NonNull android.widget.ImageView logo
            , @NonNull android.widget.TextView message
            , @NonNull android.widget.TextView subtitle
            , @NonNull android.widget.TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.consentOkButton = consentOkButton;
        this.declineButton = declineButton;
        this.titleText = titleText;
    }
}
