/*
 * Re-runs ClipboardProtector.protectViewTree on the stored view on every global layout. Until
 * setView is called, layouts do nothing.
 */
package clipboard;

import android.view.View;
import android.view.ViewTreeObserver;

class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ClipboardProtector protector;

    private View view;

    public LayoutChangeListener(final ClipboardProtector protector) {
        this.protector = protector;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // The field is read once so the null check and the call use the same view.
        View view = this.view;
        if (view != null) {
            protector.protectViewTree(view);
        }
    }
}
