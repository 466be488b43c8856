/*
 * Connects SubscribeFragment to its view. The constructor finds the ripple background, the two
 * title texts and the subscribe button, assigns them to the fragment's fields and routes button
 * clicks to onSubscribeClick(). unbind() clears those fields and the listener, and a second call
 * throws.
 */
package com.velrino.zonealarm.mobilesecurity.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrino.shared.view.RippleBackground;

import de.telekom.protectmobile.R;

public class SubscribeFragment_ViewBinding implements Unbinder {
  private SubscribeFragment target;

  private View subscribeButtonView;

  public SubscribeFragment_ViewBinding(final SubscribeFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, so a layout
    // change fails when the fragment binds rather than later, when the field is used.
    target.rippleBackground_notSecured = Utils.findRequiredViewAsType(source, R.id.notSecured, "field 'rippleBackground_notSecured'", RippleBackground.class);
    target.subscriptionTitle = Utils.findRequiredViewAsType(source, R.id.subscriptionTitle, "field 'subscriptionTitle'", TextView.class);
    target.subscriptionSubTitle = Utils.findRequiredViewAsType(source, R.id.subscriptionSubTitle, "field 'subscriptionSubTitle'", TextView.class);
    // The button is also kept in subscribeButtonView so unbind() can still detach its listener
    // after the fragment's field has been cleared.
    view = Utils.findRequiredView(source, R.id.subscribeButton, "field 'subscribeButton' and method 'onSubscribeClick'");
    target.subscribeButton = Utils.castView(view, R.id.subscribeButton, "field 'subscribeButton'", Button.class);
    subscribeButtonView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables them, so a
    // quick double tap calls onSubscribeClick() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubscribeClick();
      }
    });
  }

  @Override
  public void unbind() {
    SubscribeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeat call fail the check above.
    this.target = null;

    target.rippleBackground_notSecured = null;
    target.subscriptionTitle = null;
    target.subscriptionSubTitle = null;
    target.subscribeButton = null;

    subscribeButtonView.setOnClickListener(null);
    subscribeButtonView = null;
  }
}
