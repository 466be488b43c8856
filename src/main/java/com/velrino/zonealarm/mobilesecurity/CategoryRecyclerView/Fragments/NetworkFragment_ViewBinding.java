/*
 * Binds NetworkFragment's annotated fields to views found in the inflated layout and wires the
 * close button to closeFragment through a debouncing click listener; unbind reverses both steps.
 */
package com.velrino.zonealarm.mobilesecurity.CategoryRecyclerView.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.telekom.protectmobile.R;

public class NetworkFragment_ViewBinding extends CategoryBaseFragment_ViewBinding {
  private NetworkFragment target;

  private View closeCategoryFragmentView;

  /**
   * Calls the base binding first, then looks up each required view; a missing id or a view of the
   * wrong type makes the lookup throw.
   */
  public NetworkFragment_ViewBinding(final NetworkFragment target, View source) {
    super(target, source);

    this.target = target;

    target.networkTitleLayout = Utils.findRequiredViewAsType(source, R.id.networkTitleLayout, "field 'networkTitleLayout'", LinearLayout.class);
    target.allowLocationPermissionForNetworkNameLayout = Utils.findRequiredViewAsType(source, R.id.allowLocationPermissionForNetworkNameLayout, "field 'allowLocationPermissionForNetworkNameLayout'", LinearLayout.class);
    target.myNetwork = Utils.findRequiredViewAsType(source, R.id.myNetworkTv, "field 'myNetwork'", TextView.class);
    target.certifiedNetworkTextView = Utils.findRequiredViewAsType(source, R.id.certifiedNetworkTextView, "field 'certifiedNetworkTextView'", TextView.class);
    target.starRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'starRatingBar'", RatingBar.class);

    closeCategoryFragmentView = Utils.findRequiredView(source, R.id.closeCategoryFragment, "method 'closeFragment'");
    closeCategoryFragmentView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closeFragment();
      }
    });
  }

  @Override
  public void unbind() {
    NetworkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.networkTitleLayout = null;
    target.allowLocationPermissionForNetworkNameLayout = null;
    target.myNetwork = null;
    target.certifiedNetworkTextView = null;
    target.starRatingBar = null;

    closeCategoryFragmentView.setOnClickListener(null);
    closeCategoryFragmentView = null;

    super.unbind();
  }
}
