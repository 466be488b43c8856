/*
 * Connects AlertDialogFragment to its inflated dialog view. The constructor finds the two buttons
 * and the message text, stores them in the fragment's fields and routes both buttons' clicks to
 * the fragment's handlers; unbind() undoes this and works only once.
 */
package com.velrino.zonealarm.mobilesecurity.fragments.Abstract;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.telekom.protectmobile.R;

public class AlertDialogFragment_ViewBinding implements Unbinder {
  private AlertDialogFragment target;

  private View goToAppBtnView;

  private View closeBtnView;

  public AlertDialogFragment_ViewBinding(final AlertDialogFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout, and the message names the
    // field and method that needed it.
    view = Utils.findRequiredView(source, R.id.goToAppBtn, "field 'goToAppBtn' and method 'goToApp'");
    target.goToAppBtn = Utils.castView(view, R.id.goToAppBtn, "field 'goToAppBtn'", Button.class);
    goToAppBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToApp();
      }
    });
    target.message = Utils.findRequiredViewAsType(source, R.id.dialogMessage, "field 'message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onCloseButtonPressed'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseButtonPressed();
      }
    });
  }

  @Override
  public void unbind() {
    AlertDialogFragment target = this.target;
    // A second unbind() throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goToAppBtn = null;
    target.message = null;

    // Removing the listeners drops the views' references back to the fragment.
    goToAppBtnView.setOnClickListener(null);
    goToAppBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
