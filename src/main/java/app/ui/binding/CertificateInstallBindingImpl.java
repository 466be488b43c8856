/*
 * Binds the certificate-install layout and chooses which parts are shown from the device's API
 * level. mapBindings collects the views into ten slots, the constructor casts them into the base
 * fields plus two private ones, and invalidateAll sets the single dirty bit. When executeBindings
 * later runs with that bit set, it computes a visibility for the top layout, the bottom frame and
 * the container frame and applies all three.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

public class CertificateInstallBindingImpl extends CertificateInstallBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only slots 4 to 9 are found by id. Slots 1 to 3 hold the views whose visibility is
        // bound, and mapBindings finds those by their binding tags.
        sViewsWithIds.put(de.telekom.protectmobile.R.id.finish_layout, 4);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.layout, 5);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.caCertificateSubtitle, 6);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.save_certificate, 7);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.installCertificateButton, 8);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.maybeLater, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.FrameLayout containerFrame;

    public CertificateInstallBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CertificateInstallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[4]
            , (android.widget.Button) bindings[8]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[7]
            );
        // Once mapBindings has located these views, their binding tags are no longer needed, so
        // they are cleared.
        this.topLayout.setTag(null);
        this.bottomFrame.setTag(null);
        // The root and the container frame are kept privately here because the base type has no
        // fields for them; the container's visibility is set in executeBindings.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.containerFrame = (android.widget.FrameLayout) bindings[2];
        this.containerFrame.setTag(null);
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
        // The flags are copied and reset under the lock. An invalidation that arrives while the
        // views are being updated then sets the bit again instead of being wiped out at the end.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if (((dirtyFlags & 0x1L) != 0) && ((dirtyFlags & 0x1L) != 0)) {
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
            } else {
                    dirtyFlags |= 0x2L;
                    dirtyFlags |= 0x8L;
            }
        }

        int topLayoutVisibility = 0;
        int bottomFrameVisibility = 0;
        int containerFrameVisibility = 0;

        // From API 30 on the top layout and the container are shown and the bottom frame is hidden
        if ((dirtyFlags & 0x1L) != 0) {
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                    topLayoutVisibility = 0x0;
            } else {
                    topLayoutVisibility = 0x8;
            }
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                    bottomFrameVisibility = 0x8;
            } else {
                    bottomFrameVisibility = 0x0;
            }
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                    containerFrameVisibility = 0x0;
            } else {
                    containerFrameVisibility = 0x8;
            }
        }
        // The views are touched only when bit 0x1 was set, so a call with no pending change leaves
        // their visibility as it is.
        if ((dirtyFlags & 0x1L) != 0) {

            this.topLayout.setVisibility(topLayoutVisibility);
            this.bottomFrame.setVisibility(bottomFrameVisibility);
            this.containerFrame.setVisibility(containerFrameVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
