/*
 * Binds a RelativeLayout-rooted layout that has no bound variables. The public constructor lets
 * ViewDataBinding.mapBindings collect views by id into a six-slot array, and the private one casts
 * those slots into the AboutBaseBinding fields. markAllDirty sets a dirty flag and schedules a
 * rebind, executeBindings clears it without touching any view, and hasPendingBindings reports
 * whether it is still set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.telekom.protectmobile.R;

public class AboutBinding extends AboutBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Maps each view id to its slot in the array from mapBindings; slot 0 is the root, so the
     * highest value, 5, makes an array of 6 necessary.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.zone_alarm_image, 1);
        viewIdMap.put(R.id.webView, 2);
        viewIdMap.put(R.id.copyright, 3);
        viewIdMap.put(R.id.cplogo_version_layout, 4);
        viewIdMap.put(R.id.app_version, 5);
    }

    private final RelativeLayout rootLayout;

    /**
     * Starts at -1, but markAllDirty in the constructor replaces it with 1 before any pass runs;
     * reads and writes happen under this object's monitor.
     */
    private long dirtyBits = -1L;

    public AboutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent,
                root, 6, includedLayouts, viewIdMap));
    }

    private AboutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[5],
                (TextView) bindings[3],
                (LinearLayout) bindings[4],
                (WebView) bindings[2],
                (ImageView) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's tag is cleared after mapping, then setRootTag links this binding to root so
        // it can be found from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so a pass only resets the flag.
            this.dirtyBits = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyBits != 0) {
                return true;
            }
        }
        return false;
    }

    public void markAllDirty() {
        synchronized (this) {
            dirtyBits = 1L;
        }
        // requestRebind schedules the pass that ends in executeBindings, which clears the flag set
        // here.
        requestRebind();
    }
}
