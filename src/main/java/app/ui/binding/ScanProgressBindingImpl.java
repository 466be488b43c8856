/*
 * Binds the scan-progress layout into ScanProgressBinding. The public constructor has mapBindings
 * collect eleven slots, with the root at 0 and the ten id-mapped views at 1 to 10. The private
 * constructor then casts each slot to the type the base constructor expects, keeps the
 * LinearLayout root and marks everything dirty. executeBindings only resets the dirty bit, since
 * the layout binds no data.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

public class ScanProgressBindingImpl extends ScanProgressBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers must stay in step with the bindings indexes used below. mapBindings needs
        // one more slot than the highest id slot, which gives 11.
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

    public ScanProgressBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ScanProgressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The scan content is slot 5 yet the third argument, while the secured content is slot 4
        // and the fourth. Mixing these up would swap the two RippleBackground fields without a
        // compile error.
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
        // The tag that mapBindings used to find the root is cleared now that the root is held.
        this.rootLayout.setTag(null);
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
