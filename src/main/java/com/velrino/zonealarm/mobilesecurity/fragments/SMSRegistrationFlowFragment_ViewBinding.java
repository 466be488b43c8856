/*
 * Connects the fragment's annotated fields to views found under the given root and wires two click
 * handlers: the sign-in button calls onNextClicked, and the resend text calls onResendCodeClicked.
 * The constructor resolves every id through ButterKnife's required lookups, which fail with an
 * exception naming the field when a view is missing or has the wrong type. Clicks go through
 * DebouncingOnClickListener, which drops a second click that arrives before the first has been
 * processed. unbind reverses all of this and may be called only once.
 */
package com.velrino.zonealarm.mobilesecurity.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import de.telekom.protectmobile.R;

import me.philio.pinentry.PinEntryView;

public class SMSRegistrationFlowFragment_ViewBinding implements Unbinder {
  private SMSRegistrationFlowFragment target;

  /**
   * The two click views are kept so unbind can remove their listeners.
   */
  private View signInButtonView;

  private View resendCodeView;

  /**
   * Each id is resolved and assigned straight into the fragment's package-visible fields, so the
   * fragment can use them as soon as this returns.
   */
  public SMSRegistrationFlowFragment_ViewBinding(final SMSRegistrationFlowFragment target,
      View source) {
    this.target = target;

    View view;
    target.toolbarReplacementView = Utils.findRequiredView(source, R.id.toolbarReplacementView, "field 'toolbarReplacementView'");
    target.welcomeTextView = Utils.findRequiredViewAsType(source, R.id.welcomeTextView, "field 'welcomeTextView'", TextView.class);
    target.layoutWrapper = Utils.findRequiredView(source, R.id.layoutWrapper, "field 'layoutWrapper'");
    target.topImageView = Utils.findRequiredViewAsType(source, R.id.topImageView, "field 'topImageView'", ImageView.class);
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    target.phoneNumberText = Utils.findRequiredViewAsType(source, R.id.phoneNumberText, "field 'phoneNumberText'", EditText.class);
    target.phoneNumberWrapper = Utils.findRequiredView(source, R.id.phoneNumberWrapper, "field 'phoneNumberWrapper'");
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.passwordWrapper = Utils.findRequiredViewAsType(source, R.id.passwordWrapper, "field 'passwordWrapper'", TextInputLayout.class);
    target.passwordPinEntryView = Utils.findRequiredViewAsType(source, R.id.passwordPinEntryView, "field 'passwordPinEntryView'", PinEntryView.class);
    // The same view supplies both the field and the listener. castView checks that it is a Button
    // before assigning it.
    view = Utils.findRequiredView(source, R.id.signInButton, "field 'signInButton' and method 'onNextClicked'");
    target.signInButton = Utils.castView(view, R.id.signInButton, "field 'signInButton'", Button.class);
    signInButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passes the clicked view through to onNextClicked.
        target.onNextClicked(clickedView);
      }
    });
    target.registrationProgressBar = Utils.findRequiredViewAsType(source, R.id.registrationProgressBar, "field 'registrationProgressBar'", ContentLoadingProgressBar.class);
    target.resendCodeLayout = Utils.findRequiredViewAsType(source, R.id.resendCodeLayout, "field 'resendCodeLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.resendCodeTV, "field 'resendCodeTV' and method 'onResendCodeClicked'");
    target.resendCodeTV = Utils.castView(view, R.id.resendCodeTV, "field 'resendCodeTV'", TextView.class);
    resendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // onResendCodeClicked takes no argument, so the clicked view is dropped.
        target.onResendCodeClicked();
      }
    });
    target.countDownTimeTV = Utils.findRequiredViewAsType(source, R.id.countDownTimeTV, "field 'countDownTimeTV'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clears the target before nulling the fields, so a second call fails immediately with the
    // "already cleared" message.
    SMSRegistrationFlowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarReplacementView = null;
    target.welcomeTextView = null;
    target.layoutWrapper = null;
    target.topImageView = null;
    target.ccp = null;
    target.phoneNumberText = null;
    target.phoneNumberWrapper = null;
    target.passwordEditText = null;
    target.passwordWrapper = null;
    target.passwordPinEntryView = null;
    target.signInButton = null;
    target.registrationProgressBar = null;
    target.resendCodeLayout = null;
    target.resendCodeTV = null;
    target.countDownTimeTV = null;

    // Removing the listeners means a click after unbind cannot call into the fragment.
    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
    resendCodeView.setOnClickListener(null);
    resendCodeView = null;
  }
}
