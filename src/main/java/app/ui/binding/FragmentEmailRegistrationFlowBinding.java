package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of the email sign-in screen.
 */
public abstract class FragmentEmailRegistrationFlowBinding extends ViewDataBinding {
    public final android.widget.EditText email;
    public final com.google.android.material.textfield.TextInputLayout emailForm;
    public final android.widget.LinearLayout anim2;
    public final android.widget.EditText password;
    public final com.google.android.material.textfield.TextInputLayout passwordForm;
    public final androidx.core.widget.ContentLoadingProgressBar loadingIndicator;
    public final android.widget.Button button;
    public final android.widget.ImageView logo;
    public final android.widget.TextView connectingText;
    public final android.widget.TextView header;

    protected FragmentEmailRegistrationFlowBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.EditText email,
            com.google.android.material.textfield.TextInputLayout emailForm,
            android.widget.LinearLayout anim2,
            android.widget.EditText password,
            com.google.android.material.textfield.TextInputLayout passwordForm,
            androidx.core.widget.ContentLoadingProgressBar loadingIndicator,
            android.widget.Button button,
            android.widget.ImageView logo,
            android.widget.TextView connectingText,
            android.widget.TextView header) {
        super(bindingComponent, root, localFieldCount);
        this.email = email;
        this.emailForm = emailForm;
        this.anim2 = anim2;
        this.password = password;
        this.passwordForm = passwordForm;
        this.loadingIndicator = loadingIndicator;
        this.button = button;
        this.logo = logo;
        this.connectingText = connectingText;
        this.header = header;
    }
}
