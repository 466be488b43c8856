/*
 * Keeps the six counter TextViews of the event list header from a HistoryBaseBinding, so
 * EventAdapter.bindHeader can fill them on each bind.
 */
package app.dashboard.holder;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.HistoryBaseBinding;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView networkScansTextView;
    private final TextView networkThreatsTextView;
    private final TextView updateOrNewAppsTextView;
    private final TextView appsThreatsTextView;
    private final TextView sitesScansTextView;
    private final TextView sitesBlockedTextView;
    /**
     * Each getter returns the view for the HeaderItemData counter of the same name; the mapping to
     * binding fields is fixed here, so a layout change must update these six assignments.
     */
    public HeaderViewHolder(HistoryBaseBinding binding) {
        super(binding.getRoot());
        this.networkScansTextView = binding.networkScansTextViewTL;
        this.networkThreatsTextView = binding.networkThreatsTextViewBL;
        this.updateOrNewAppsTextView = binding.updateOrNewAppsTextViewTM;
        this.appsThreatsTextView = binding.appsThreatsTextViewBM;
        this.sitesScansTextView = binding.sitesScansTextViewTR;
        this.sitesBlockedTextView = binding.sitesBlockedTextViewBR;
    }
    public final TextView getAppsThreatsTextView() {
        return this.appsThreatsTextView;
    }
    public final TextView getNetworkScansTextView() {
        return this.networkScansTextView;
    }
    public final TextView getNetworkThreatsTextView() {
        return this.networkThreatsTextView;
    }
    public final TextView getSitesBlockedTextView() {
        return this.sitesBlockedTextView;
    }
    public final TextView getSitesScansTextView() {
        return this.sitesScansTextView;
    }
    public final TextView getUpdateOrNewAppsTextView() {
        return this.updateOrNewAppsTextView;
    }
}
