/*
 * Connects the update button in a ClientIsDisabledFragment layout to that fragment, from
 * construction until unbind.
 */
package com.velrino.zonealarm.mobilesecurity.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.telekom.protectmobile.R;

/**
 * Routes clicks on the update button to startUpdate(). The button is kept only so unbind can
 * detach its listener.
 */
public class ClientIsDisabledFragment_ViewBinding implements Unbinder {
  private ClientIsDisabledFragment target;

  private View updateNowView;

  public ClientIsDisabledFragment_ViewBinding(final ClientIsDisabledFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no update_now view; the description string is only used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.update_now, "method 'startUpdate'");
    updateNowView = view;
    // Quick repeated taps are collapsed by DebouncingOnClickListener, so a double tap calls
    // startUpdate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startUpdate();
      }
    });
  }

  @Override
  public void unbind() {
    // No fragment fields are bound, so unbind only removes the listener; a second call throws
    // here.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    updateNowView.setOnClickListener(null);
    updateNowView = null;
  }
}
