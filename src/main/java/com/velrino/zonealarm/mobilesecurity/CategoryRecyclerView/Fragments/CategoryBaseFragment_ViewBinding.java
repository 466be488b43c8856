/*
 * Binds the base fragment's three annotated views from an inflated layout; Butter Knife's
 * findRequired helpers throw when an id is missing. unbind nulls those fields so the fragment
 * releases its views.
 */
package com.velrino.zonealarm.mobilesecurity.CategoryRecyclerView.Fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telekom.protectmobile.R;

public class CategoryBaseFragment_ViewBinding implements Unbinder
{
    private CategoryBaseFragment target;

    public CategoryBaseFragment_ViewBinding(CategoryBaseFragment target, View source)
    {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.dragView = Utils.findRequiredView(source, R.id.dragView, "field 'dragView'");
        target.categoryHeaderTextView = Utils.findRequiredViewAsType(source, R.id.categoryHeaderTextView, "field 'categoryHeaderTextView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        CategoryBaseFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.dragView = null;
        target.categoryHeaderTextView = null;
    }
}
