/*
 * Fills ScanProgressBinding from an inflated scan-progress layout with a LinearLayout root.
 * mapBindings sorts the views into eleven slots, the root in slot 0 and ten id-mapped views in
 * slots 1 to 10. The private constructor casts those slots in the base constructor's argument
 * order. A single dirty bit then tracks pending rebinds; executeBindings has no expressions to
 * evaluate and only clears it.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

public class ScanProgressBindingAltImpl extends ScanProgressBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The slot numbers here are the indexes the constructor reads back, so any changed slot
        // needs a matching change in the casts.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(de.telekom.protectmobile.R.id.titleTextView, 1);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.tutorialScanLiner, 2);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.subtitleTextView, 3);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.secured, 4);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.scan_content, 5);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.statusView, 6);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.statusCircle, 7);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.statusIcon, 8);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.progressbarView, 9);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.progressbar, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ScanProgressBindingAltImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ScanProgressBindingAltImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, the progress view is slot 10 but the first argument, and the title text is
        // slot 1 but the ninth.
        super(bindingComponent, root, 0
            , (at.grabner.circleprogress.CircleProgressView) bindings[10]
            , (android.widget.FrameLayout) bindings[9]
            , (com.velrino.shared.view.RippleBackground) bindings[5]
            , (com.velrino.shared.view.RippleBackground) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's binding tag has served its purpose once mapBindings has found the view, so it
        // is cleared.
        this.rootLayout.setTag(null);
        // Links this binding to the root view so it can be retrieved from that view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
