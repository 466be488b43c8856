/*
 * Binds a RecentEventsFragment's recycler view into its mRecyclerView field and clears it on
 * unbind; a second unbind throws.
 */
package com.velrino.zonealarm.mobilesecurity.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telekom.protectmobile.R;

public class RecentEventsFragment_ViewBinding implements Unbinder {
  private RecentEventsFragment target;

  public RecentEventsFragment_ViewBinding(RecentEventsFragment target, View source) {
    this.target = target;

    // Throws if my_recycler_view is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RecentEventsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
