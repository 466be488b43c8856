/*
 * Connects the activation screen's text view, progress bar and button to the layout, and routes
 * clicks on the button to onDoneClick through a debouncing listener. unbind clears these
 * references and the listener.
 */
package com.velrino.zonealarm.mobilesecurity.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.telekom.protectmobile.R;

public class ActivationActivity_ViewBinding implements Unbinder {

    private ActivationActivity target;
    /**
     * Kept so that unbind can detach the click listener from the same view.
     */
    private View activationButtonView;

    public ActivationActivity_ViewBinding(ActivationActivity target, View source) {
        this.target = target;

        View view;
        target.activationTextView = Utils.findRequiredViewAsType(source, R.id.activationTextView, "field 'activationTextView'", TextView.class);
        target.activationProgressBar = Utils.findRequiredViewAsType(source, R.id.activationProgressBar, "field 'activationProgressBar'", ProgressBar.class);
        // A single lookup serves both the field assignment and the click handler, so the view must
        // exist and be castable to Button.
        view = Utils.findRequiredView(source, R.id.activationButton, "field 'activationButton' and method 'onDoneClick'");
        target.activationButton = Utils.castView(view, R.id.activationButton, "field 'activationButton'", Button.class);
        activationButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDoneClick();
            }
        });
    }

    @Override
    public void unbind() {
        ActivationActivity target = this.target;
        // Calling unbind a second time throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activationTextView = null;
        target.activationProgressBar = null;
        target.activationButton = null;

        activationButtonView.setOnClickListener(null);
        activationButtonView = null;
    }
}
