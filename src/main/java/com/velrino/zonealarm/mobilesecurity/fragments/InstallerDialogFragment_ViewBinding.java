/*
 * Binds the four display views of an InstallerDialogFragment, and routes the close, remove and
 * install buttons to cancelInstallation, removeFile and muteAndInstall. The buttons are kept here
 * only so unbind can detach their listeners after clearing the fragment's fields; a second unbind
 * throws.
 */
package com.velrino.zonealarm.mobilesecurity.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.telekom.protectmobile.R;

public class InstallerDialogFragment_ViewBinding implements Unbinder {
  private InstallerDialogFragment target;

  private View closeButton;

  private View removeFileButton;

  private View installFileButton;

  public InstallerDialogFragment_ViewBinding(final InstallerDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or the view has another type, so the dialog layout
    // must define all four.
    target.redCircle = Utils.findRequiredViewAsType(source, R.id.circleLayout, "field 'redCircle'", FrameLayout.class);
    target.buttonsLayout = Utils.findRequiredViewAsType(source, R.id.buttonsLayout, "field 'buttonsLayout'", LinearLayout.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.dialogMessage, "field 'message'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.dialogTitle, "field 'title'", TextView.class);
    // The buttons are fetched as plain views, since the fragment has no fields for them.
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'cancelInstallation'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelInstallation();
      }
    });
    view = Utils.findRequiredView(source, R.id.removeFileBtn, "method 'removeFile'");
    removeFileButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.installFileBtn, "method 'muteAndInstall'");
    installFileButton = view;
    // Debouncing collapses a quick double tap, so muteAndInstall, and with it the install attempt,
    // runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.muteAndInstall();
      }
    });
  }

  @Override
  public void unbind() {
    InstallerDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.redCircle = null;
    target.buttonsLayout = null;
    target.message = null;
    target.title = null;

    // Listeners are removed after the fields are nulled, so no later click reaches a handler that
    // reads them.
    closeButton.setOnClickListener(null);
    closeButton = null;
    removeFileButton.setOnClickListener(null);
    removeFileButton = null;
    installFileButton.setOnClickListener(null);
    installFileButton = null;
  }
}
