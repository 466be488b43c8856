/*
 * Extends the base binding. After the shared views are bound, it binds loadingTextView and
 * attaches a click listener on the close control that calls closeFragment. unbind clears its own
 * field and listener, then calls the base unbind, which clears the shared views.
 */
package com.velrino.zonealarm.mobilesecurity.CategoryRecyclerView.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.telekom.protectmobile.R;

public class DeviceFragment_ViewBinding extends CategoryBaseFragment_ViewBinding
{
    private DeviceFragment target;

    private View closeView;

    public DeviceFragment_ViewBinding(final DeviceFragment target, View source)
    {
        super(target, source);

        this.target = target;

        target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.loadingTextView, "field 'loadingTextView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.closeCategoryFragment, "method 'closeFragment'");
        closeView = view;
        // Butter Knife's debouncing listener ignores a click that arrives right after another one,
        // so a double tap cannot trigger goBack twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0)
            {
                target.closeFragment();
            }
        });
    }

    @Override
    public void unbind()
    {
        DeviceFragment target = this.target;
        // Guards against a second unbind before super.unbind, which has its own guard.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingTextView = null;

        // Removing the listener drops its reference to the fragment held by the lambda's captured
        // target.
        closeView.setOnClickListener(null);
        closeView = null;

        super.unbind();
    }
}
