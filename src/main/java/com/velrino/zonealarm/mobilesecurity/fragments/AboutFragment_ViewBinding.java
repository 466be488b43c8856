package com.velrino.zonealarm.mobilesecurity.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telekom.protectmobile.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  /**
   * Each lookup throws if its id is missing from source or the view has a different type, so the
   * layout must contain both.
   */
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    target.copyright = Utils.findRequiredViewAsType(source, R.id.copyright, "field 'copyright'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.zone_alarm_image, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.copyright = null;
    target.imageView = null;
  }
}
