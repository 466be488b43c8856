/*
 * Connects the notification settings button in a HideNotificationFragment layout to that fragment,
 * until unbind.
 */
package com.velrino.zonealarm.mobilesecurity.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.telekom.protectmobile.R;

/**
 * Routes clicks on the notification settings button to openNotificationSettings. The button is
 * kept only so unbind can remove the listener.
 */
public class HideNotificationFragment_ViewBinding implements Unbinder {
  private HideNotificationFragment target;

  private View notificationSettingsButton;

  public HideNotificationFragment_ViewBinding(final HideNotificationFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks btnNotificationSettings; the description string only names the
    // target method in that error.
    view = Utils.findRequiredView(source, R.id.btnNotificationSettings, "method 'openNotificationSettings'");
    notificationSettingsButton = view;
    // DebouncingOnClickListener collapses quick repeated taps, so a double tap calls
    // openNotificationSettings once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openNotificationSettings();
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second call; only the listener is removed, since no fragment fields are bound.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    notificationSettingsButton.setOnClickListener(null);
    notificationSettingsButton = null;
  }
}
