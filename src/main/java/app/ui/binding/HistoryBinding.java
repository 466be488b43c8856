/*
 * Binds the history screen's statistics table without any bound values. mapBindings resolves the
 * subtitle, the table and six count text views into slots 1 to 8. The constructor forwards them in
 * the parent's parameter order and keeps the root RelativeLayout from slot 0. markDirty,
 * executeBindings and hasPendingBindings together only track whether a binding pass is pending.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.telekom.protectmobile.R;

public class HistoryBinding extends HistoryBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags;
    private final RelativeLayout historyLayout;

    static {
        viewsWithIds.put(R.id.historyLastDaysSubtitle, 1);
        viewsWithIds.put(R.id.historyTitlesTable, 2);
        // The six count text views take slots 3 to 8 in the order registered here.
        viewsWithIds.put(R.id.networkScansTextViewTL, 3);
        viewsWithIds.put(R.id.updateOrNewAppsTextViewTM, 4);
        viewsWithIds.put(R.id.sitesScansTextViewTR, 5);
        viewsWithIds.put(R.id.networkThreatsTextViewBL, 6);
        viewsWithIds.put(R.id.appsThreatsTextViewBM, 7);
        viewsWithIds.put(R.id.sitesBlockedTextViewBR, 8);
    }

    public HistoryBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }

    private HistoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument is slot 7 and the last is slot 4. All six count views are TextViews,
        // so swapping two slots here would still compile and cast, yet show each count in the
        // wrong view.
        super(bindingComponent, root, 0, (TextView) bindings[7], (TextView) bindings[1], (TableLayout) bindings[2], (TextView) bindings[3], (TextView) bindings[6], (TextView) bindings[8], (TextView) bindings[5], (TextView) bindings[4]);
        this.dirtyFlags = -1;
        this.historyLayout = (RelativeLayout) bindings[0];
        this.historyLayout.setTag(null);
        setRootTag(root);
        // Replaces the -1 above with 1 and schedules the first pass.
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void markDirty() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }
}
