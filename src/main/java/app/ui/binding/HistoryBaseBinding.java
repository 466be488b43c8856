package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the history header: the period subtitle and the six event counters of its table.
 */
public abstract class HistoryBaseBinding extends ViewDataBinding {
    public final android.widget.TextView appsThreatsTextViewBM;
    public final android.widget.TextView historyLastDaysSubtitle;
    public final android.widget.TableLayout historyTitlesTable;
    public final android.widget.TextView networkScansTextViewTL;
    public final android.widget.TextView networkThreatsTextViewBL;
    public final android.widget.TextView sitesBlockedTextViewBR;
    public final android.widget.TextView sitesScansTextViewTR;
    public final android.widget.TextView updateOrNewAppsTextViewTM;

    protected HistoryBaseBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.TextView appsThreatsTextViewBM,
            android.widget.TextView historyLastDaysSubtitle,
            android.widget.TableLayout historyTitlesTable,
            android.widget.TextView networkScansTextViewTL,
            android.widget.TextView networkThreatsTextViewBL,
            android.widget.TextView sitesBlockedTextViewBR,
            android.widget.TextView sitesScansTextViewTR,
            android.widget.TextView updateOrNewAppsTextViewTM) {
        super(bindingComponent, root, localFieldCount);
        this.appsThreatsTextViewBM = appsThreatsTextViewBM;
        this.historyLastDaysSubtitle = historyLastDaysSubtitle;
        this.historyTitlesTable = historyTitlesTable;
        this.networkScansTextViewTL = networkScansTextViewTL;
        this.networkThreatsTextViewBL = networkThreatsTextViewBL;
        this.sitesBlockedTextViewBR = sitesBlockedTextViewBR;
        this.sitesScansTextViewTR = sitesScansTextViewTR;
        this.updateOrNewAppsTextViewTM = updateOrNewAppsTextViewTM;
    }
}
