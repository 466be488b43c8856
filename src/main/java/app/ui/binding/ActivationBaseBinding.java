package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the partner registration screen: texts, code input, progress, register button and the no-licence view.
 */
public abstract class ActivationBaseBinding extends ViewDataBinding {
    public final android.widget.EditText activationCodeInput;
    public final android.view.View noLicenseView;
    public final android.widget.Button registerButton;
    public final androidx.core.widget.ContentLoadingProgressBar registrationProgress;
    public final android.widget.TextView subtitleText;
    public final android.widget.TextView titleText;

    protected ActivationBaseBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.EditText activationCodeInput,
            android.view.View noLicenseView,
            android.widget.Button registerButton,
            androidx.core.widget.ContentLoadingProgressBar registrationProgress,
            android.widget.TextView subtitleText,
            android.widget.TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.activationCodeInput = activationCodeInput;
        this.noLicenseView = noLicenseView;
        this.registerButton = registerButton;
        this.registrationProgress = registrationProgress;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }
}
