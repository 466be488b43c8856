/*
 * Binds a scan screen layout whose one dynamic part depends on a global feature flag rather than
 * on bound variables. The constructor maps the view tree into 24 slots, passes 23 views to the
 * sliding panel base and keeps slot 0 as the root. markDirty sets dirty bit 0x1 and requests a
 * rebind. executeBindings then reads FeatureFlags.webCircleEnabled and sets the content row's
 * weight sum and the footer's visibility from it. The flag is read only during a rebind, so a
 * later change to it shows only after markDirty is called again.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import de.telekom.protectmobile.R;
import app.setup.FeatureFlags;

public class ScanScreenAltBinding extends SlidingPanelBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.deviceCircle, 2);
        sViewsWithIds.put(R.id.appsCircle, 3);
        sViewsWithIds.put(R.id.networkCircle, 4);
        sViewsWithIds.put(R.id.webCircle, 5);
        sViewsWithIds.put(R.id.message, 6);
        sViewsWithIds.put(R.id.sliding_layout, 7);
        sViewsWithIds.put(R.id.lastTime, 8);
        sViewsWithIds.put(R.id.statusViewParentLayout, 9);
        sViewsWithIds.put(R.id.lowRiskRipple, 10);
        sViewsWithIds.put(R.id.highRiskRipple, 11);
        sViewsWithIds.put(R.id.safeRipple, 12);
        sViewsWithIds.put(R.id.scanRipple, 13);
        sViewsWithIds.put(R.id.statusView, 14);
        sViewsWithIds.put(R.id.statusCircle, 15);
        sViewsWithIds.put(R.id.statusIcon, 16);
        sViewsWithIds.put(R.id.statusCircleText, 17);
        sViewsWithIds.put(R.id.progressbarView, 18);
        sViewsWithIds.put(R.id.progressbar, 19);
        sViewsWithIds.put(R.id.tapToScanLayout, 20);
        sViewsWithIds.put(R.id.tapToScanTextView, 21);
        sViewsWithIds.put(R.id.cancelScan, 22);
        sViewsWithIds.put(R.id.secondFragment, 23);
    }
    private final android.widget.RelativeLayout rootLayout;

    public ScanScreenAltBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 24 slots: the root in 0, contentLayout in 1, and 22 views found by id in 2 to 23.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, includes, sViewsWithIds));
    }
    private ScanScreenAltBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order. Each cast must
        // match its view's class in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Button) bindings[22]
            , (android.view.View) bindings[2]
            , (com.velrino.shared.view.RippleBackground) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (com.velrino.shared.view.RippleBackground) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[4]
            , (at.grabner.circleprogress.CircleProgressView) bindings[19]
            , (android.widget.FrameLayout) bindings[18]
            , (com.velrino.shared.view.RippleBackground) bindings[12]
            , (com.velrino.shared.view.RippleBackground) bindings[13]
            , (android.widget.FrameLayout) bindings[23]
            , (com.sothree.slidinguppanel.SlidingUpPanelLayout) bindings[7]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.view.View) bindings[5]
            );
        // Slot 1 has no id entry above and is found by its binding tag, which is cleared once the
        // view is mapped.
        this.contentLayout.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    public void markDirty() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock lets a markDirty that arrives during the bind
            // set the bit again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

                if (FeatureFlags.webCircleEnabled) {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x2L;
                    dirtyFlags |= 0x8L;
                }
        }
        // Bit 0x1 is set only by markDirty, so this block runs on the first bind and after each
        // later markDirty.
        if ((dirtyFlags & 0x1L) != 0) {
            // the web circle takes a fourth share of the row when shown
            boolean webCircleEnabled = FeatureFlags.webCircleEnabled;
            // Example: with the flag true, the weight sum is 4 and the footer is VISIBLE. With it
            // false, the sum is 3 and the footer is GONE and takes no space.
            this.contentLayout.setWeightSum(webCircleEnabled ? 4 : 3);
            this.footerView.setVisibility(webCircleEnabled ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
    // dirty flag
    private   long mDirtyFlags = -1;
}
