/*
 * Declares the fifteen views of a sign-in layout, among them a CountryCodePicker, two EditTexts
 * inside TextInputLayouts, a PinEntryView, a resend-code row with a countdown TextView, a
 * ContentLoadingProgressBar and a Button. The constructor copies each argument into the public
 * final field of the same name after the ViewDataBinding super call.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import me.philio.pinentry.PinEntryView;

public abstract class SignInBaseBinding extends ViewDataBinding {

    public final CountryCodePicker countryCodePicker;

    public final TextView countDownTimeText;

    public final LinearLayout layoutWrapper;

    public final EditText passwordEditText;

    /**
     * FragmentSmsRegistrationFlowBindingImpl fills passwordEditText and this field from slots 9
     * and 10 of its mapBindings array.
     */
    public final PinEntryView passwordPinEntryView;

    public final TextInputLayout passwordWrapper;

    public final EditText phoneNumberEditText;

    public final TextInputLayout phoneNumberWrapper;

    /**
     * ContentLoadingProgressBar applies its own minimum delay and display time when show() and
     * hide() are called.
     */
    public final ContentLoadingProgressBar registrationProgressBar;

    public final RelativeLayout resendCodeLayout;

    public final TextView resendCodeText;

    public final Button signInButton;

    public final View toolbarReplacementView;

    public final ImageView topImageView;

    public final TextView welcomeText;

    /**
     * Parameter order fixes which slot lands in which field in
     * FragmentSmsRegistrationFlowBindingImpl; several parameters share a type (TextView, EditText,
     * TextInputLayout), so swapping two of them still type-checks but crosses the fields.
     */
    protected SignInBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                CountryCodePicker countryCodePicker, TextView countDownTimeText, LinearLayout layoutWrapper, EditText passwordEditText, PinEntryView passwordPinEntryView, TextInputLayout passwordWrapper, EditText phoneNumberEditText, TextInputLayout phoneNumberWrapper, ContentLoadingProgressBar registrationProgressBar, RelativeLayout resendCodeLayout, TextView resendCodeText, Button signInButton, View toolbarReplacementView, ImageView topImageView, TextView welcomeText) {
        // localFieldCount is how many observable fields ViewDataBinding tracks for the subclass.
        // FragmentSmsRegistrationFlowBindingImpl passes 0.
        super(bindingComponent, root, localFieldCount);
        this.countryCodePicker = countryCodePicker;
        this.countDownTimeText = countDownTimeText;
        this.layoutWrapper = layoutWrapper;
        this.passwordEditText = passwordEditText;
        this.passwordPinEntryView = passwordPinEntryView;
        this.passwordWrapper = passwordWrapper;
        this.phoneNumberEditText = phoneNumberEditText;
        this.phoneNumberWrapper = phoneNumberWrapper;
        this.registrationProgressBar = registrationProgressBar;
        this.resendCodeLayout = resendCodeLayout;
        this.resendCodeText = resendCodeText;
        this.signInButton = signInButton;
        this.toolbarReplacementView = toolbarReplacementView;
        this.topImageView = topImageView;
        this.welcomeText = welcomeText;
    }
}
