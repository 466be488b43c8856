/*
 * Base for category screens that list expandable security rows and collapse the open row when
 * another opens. A subclass builds a list of CategoryRow and passes it to setRows, which installs
 * a new RowAdapter wired to rowClickListener. rowClickListener, the delayed first-threat
 * expansion, scrollRunnable and the mute handlers all read and write expandedPosition, which holds
 * the open row's index or NO_POSITION. onAttach must receive a MainActivity to obtain navigator
 * and scanController. onCreateView loads prefs and status, and subclasses call it before building
 * rows.
 */
package com.velrino.zonealarm.mobilesecurity.CategoryRecyclerView.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;
import com.velrino.zonealarm.mobilesecurity.Logger.AppLogger;
import com.velrino.zonealarm.mobilesecurity.Notifications.DeviceNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NetworkNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.ScanErrorNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.ScanRestrictedNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.ZaNotificationManager;
import com.velrino.zonealarm.mobilesecurity.analytics.AnalyticsTracker;
import com.velrino.zonealarm.mobilesecurity.categoryrows.RowAdapter;
import com.velrino.zonealarm.mobilesecurity.categoryrows.holders.RowViewHolder;
import com.velrino.zonealarm.mobilesecurity.categoryrows.listeners.RowClickListener;
import com.velrino.zonealarm.mobilesecurity.categoryrows.models.ActionRow;
import com.velrino.zonealarm.mobilesecurity.categoryrows.models.CategoryRow;
import com.velrino.zonealarm.mobilesecurity.constants.prefs.PrefKeys;
import com.velrino.zonealarm.mobilesecurity.controllers.ActivityNavigator;
import com.velrino.zonealarm.mobilesecurity.controllers.ScanController;
import com.velrino.zonealarm.mobilesecurity.fragments.Abstract.BaseFragment;
import com.velrino.zonealarm.mobilesecurity.scanning.scheduler.ScanScheduler;
import com.velrino.zonealarm.mobilesecurity.security.SecurityStatus;
import com.velrino.zonealarm.mobilesecurity.utils.AccountHelper;

import de.telekom.protectmobile.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryBaseFragment extends BaseFragment
{
    /**
     * Filled by CategoryBaseFragment_ViewBinding; setRows installs a fresh adapter and layout
     * manager on it each time it is called.
     */
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * Subclasses hand this view to the activity's sliding panel as its drag handle.
     */
    @BindView(R.id.dragView)
    public View dragView;

    @BindView(R.id.categoryHeaderTextView)
    TextView categoryHeaderTextView;

    protected RowAdapter adapter;

    protected LinearLayoutManager layoutManager;

    /**
     * Row builders in subclasses append each row's key here in the order the rows are built.
     */
    protected List<String> titles = new ArrayList();

    /**
     * Appended in step with titles: createSafeRow adds true, and the threat and action builders
     * add false.
     */
    protected List<Boolean> expandedFlags = new ArrayList();

    protected int categoryId;

    /**
     * The list last passed to setRows; adapter positions index straight into it, as
     * rowClickListener and scrollRunnable assume.
     */
    private ArrayList<CategoryRow> rows;
    /**
     * Must be set before setRows, since it goes to the RowAdapter constructor; DeviceFragment sets
     * 1 in onCreateView.
     */
    protected int viewType;

    protected SharedPreferences prefs;

    /**
     * The mute handlers write through it with commit, so each value is stored before the call
     * returns.
     */
    protected SharedPreferences.Editor prefsEditor;

    protected SecurityStatus status;

    /**
     * Set in onAttach and refreshed after every mute or unmute.
     */
    protected ScanController scanController = null;

    protected ActivityNavigator navigator = null;

    /**
     * Reset to NO_POSITION by setRows and by collapsing the open row, so a stale index never
     * outlives its list.
     */
    protected int expandedPosition = RecyclerView.NO_POSITION;

    /**
     * Loads the row's action items into the holder's details adapter, so the content is present
     * before expand measures or animates it.
     */
    private void bindRowModel(RowViewHolder row, CategoryRow rowEntity)
    {
        List subRows = rowEntity.getActionRow().getItems();
        row.getDetailsAdapter().setItems(activity.getApplicationContext(), subRows);
    }

    /**
     * After 600 ms, opens the first row whose state is not 3 (the state the mute handler assigns)
     * and whose severity is non-zero. For rows (state 3, severity 2) then (state 2, severity 1),
     * index 0 is skipped and index 1 is expanded. A row built by createSafeRow (state 0, severity
     * 5) also passes this test.
     */
    private void expandFirstThreatRow()
    {
        // Delay so the row-expansion animation can run; the row itself is changed on the UI thread.
        Handler h = new Handler();
        // The no-argument Handler posts to the looper of the calling thread; loadRows calls
        // setRows inside runOnUiThread, so the delay runs on the main looper.
        h.postDelayed(() -> {
            int i = 0;
            for (CategoryRow row : rows)
            {
                if (row.getState() != 3 && row.getSeverity() != 0)
                {
                    final int positionToBeExpanded = i;
                    activity.runOnUiThread(() -> {
                        row.setHeight(measureRow(row, positionToBeExpanded, true));
                        adapter.setExpanded(positionToBeExpanded, true, false);
                        expandedPosition = positionToBeExpanded;
                    });
                    // Stops at the first match, so at most one row opens.
                    return;
                }
                i++;
            }
        }, 600);
    }

    /**
     * rowIsExpanded is the row's state before the click. Collapsing clears expandedPosition only
     * when the clicked row is the recorded open one. Opening binds the row, collapses the previous
     * open row, then expands the clicked row and records it.
     */
    private RowClickListener rowClickListener = (int position, RowViewHolder row, boolean rowIsExpanded) -> {
        AppLogger.info("Position: " + position + ", does row expand: " + !rowIsExpanded);
        CategoryRow categoryRow = rows.get(position);
        if (rowIsExpanded) {
            if (position == expandedPosition)
                expandedPosition = -1;
            row.collapse(true);
            adapter.setExpanded(position, false, false);
            AnalyticsTracker.getInstance().trackRowToggle(categoryId, categoryRow.getEventName(), false, categoryRow.getSeverity());
        } else {
            // Stays NO_POSITION when the previous open row had no holder on screen, so the 300 ms
            // wait applies only when a collapse animation really started.
            int oldExpanded = RecyclerView.NO_POSITION;
            bindRowModel(row, categoryRow);
            if (expandedPosition != RecyclerView.NO_POSITION) {
                RowViewHolder oldRow = (RowViewHolder) recyclerView.Y(expandedPosition);
                if (oldRow != null) {
                    oldExpanded = expandedPosition;
                    oldRow.collapse(true);
                }
                // The adapter's flag is cleared even when the old holder is null, so the adapter
                // never keeps two rows marked open.
                adapter.setExpanded(expandedPosition, false, false);
            }
            expandedPosition = position;
            // don't start animation immediately after another just finished
            if (oldExpanded != RecyclerView.NO_POSITION) {
                Handler handler = new Handler();
                // Waits 300 ms so the expand does not start as the collapse animation ends. The
                // height that expand returns is stored on the row either way.
                handler.postDelayed(() -> {
                    activity.runOnUiThread(() -> {
                        categoryRow.setHeight(row.expand(true, this.scrollRunnable, categoryRow));
                    });
                }, 300);
            }
            else
                categoryRow.setHeight(row.expand(true, this.scrollRunnable, categoryRow));
            // The adapter flag is set at once, even when the animation itself is still delayed.
            adapter.setExpanded(position, true, false);
            AnalyticsTracker.getInstance().trackRowToggle(categoryId, categoryRow.getEventName(), true, categoryRow.getSeverity());
        }
    };

    /**
     * Handed to expand as its callback; it scrolls to the open row on the UI thread. With 4 rows
     * and expandedPosition 2 it scrolls to 2. With -1 the size check still passes (4 > -1), and
     * the else branch logs and reports the error.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            activity.runOnUiThread(() -> {
                if (rows != null && (rows.size() > 0) && (rows.size() > expandedPosition)) {
                    if (expandedPosition != RecyclerView.NO_POSITION) {
                        recyclerView.smoothScrollToPosition(expandedPosition);
                    }
                    else {
                        AppLogger.warning("Failed to smoothScrollToPosition - position = -1");
                        AccountHelper.reportError("Failed to smoothScrollToPosition - position = -1");
                    }
                }
            });
        }
    };

    /**
     * Replaces the row list and forgets the open index, because indexes from the previous list no
     * longer apply. A new adapter and layout manager are created on every call. It must run on the
     * UI thread; loadRows calls it inside runOnUiThread.
     */
    protected void setRows(ArrayList<CategoryRow> r, boolean shouldExpandFirstThreatRow){
        rows = r;
        expandedPosition = RecyclerView.NO_POSITION;
        adapter = new RowAdapter(rows, rowClickListener, viewType, activity.getApplicationContext());
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        if (shouldExpandFirstThreatRow) {
            expandFirstThreatRow();
        }
    }

    /**
     * Passes the flag to collapse on the holder at that position and does nothing when no holder
     * is returned; the mute handler calls it with true.
     */
    protected void setRowExpanded(final int position, final boolean expanded)
    {
        RowViewHolder oldExpanded = (RowViewHolder)this.recyclerView.Y(position);
        if (oldExpanded != null) {
            oldExpanded.collapse(expanded);
        }
    }

    /**
     * When a holder is available, binds its items and returns expand's result, which also runs the
     * expand on that holder. Otherwise it falls back to the row_height dimension in pixels.
     */
    protected int measureRow(CategoryRow row, int rowPosition, boolean shouldBeExpanded){
        int height = 0;
        RowViewHolder rowView = (RowViewHolder)recyclerView.Y(rowPosition);
        if (rowView != null) {
            bindRowModel(rowView, row);
            height = rowView.expand(shouldBeExpanded, scrollRunnable, rows.get(rowPosition));
        } else {
            height = (int)activity.getResources()
                    .getDimension(R.dimen.row_height);
        }
        return height;
    }

    /**
     * Returns false only for status 1 or 2; 0, 3 and every other value give true.
     */
    protected boolean isRowVisible(final int status)
    {
        if (status == 2 || status == 1) {
            return false;
        }
        return true;
    }

    /**
     * Mute and unmute listeners are attached only when the status has a pref key; otherwise the
     * row gets neither. Mute stores true under the key, unmute stores false. Each then refreshes
     * the scan controller, reschedules scans for the registered-wifi key and updates the
     * notification tied to the key's prefix.
     */
    protected void setupMuteActions(ActionRow actionRow, SecurityStatus.RootStatus rootStatus){
        String prefKey = rootStatus.getPrefKey();
        if (prefKey != null) {
            actionRow.setOnMuteClickListener(view -> {
                AnalyticsTracker.getInstance().trackAction(categoryId, actionRow.getCategoryRow().getEventName(), "mute");
                // the row that was open when mute was pressed
                int mutedPosition = expandedPosition;
                if (mutedPosition != RecyclerView.NO_POSITION) {
                    adapter.setExpanded(mutedPosition, false, false);
                    // Click listeners run on the UI thread, where runOnUiThread runs its action at
                    // once, so this still reads the open index before the next line clears it.
                    activity.runOnUiThread(() -> setRowExpanded(expandedPosition, true));
                    expandedPosition = -1;
                }
                AppLogger.info(prefKey + " muted");
                // commit writes synchronously, so the flag is stored before scanController.refresh
                // is called.
                prefsEditor.putBoolean(prefKey, true).commit();
                scanController.refresh();
                // These checks are separate ifs, so a key that matches several prefixes triggers
                // each matching action.
                if (prefKey.equals(PrefKeys.REGISTERED_WIFI)) {
                    ScanScheduler.getInstance().reschedule();
                }

                if (prefKey.startsWith(PrefKeys.OLD_PHONE)) {
                    ZaNotificationManager.getInstance().handleNotificationAction(new DeviceNotification(2));
                }

                if (prefKey.startsWith(PrefKeys.ZA_ROOT)
                        || prefKey.equals(PrefKeys.ZA_ROOT_REBUILD)) {
                    ZaNotificationManager.getInstance().handleNotificationAction(new ScanRestrictedNotification());
                }

                if (prefKey.startsWith(PrefKeys.ZA_SCAN_ERROR)) {
                    ZaNotificationManager.getInstance().handleNotificationAction(new ScanErrorNotification());
                }

                if (prefKey.startsWith(PrefKeys.INVALID_NETWORK)) {
                    // On mute the invalid-network notification (id 11) is cancelled; unmute posts
                    // a new NetworkNotification instead.
                    ZaNotificationManager.getInstance().cancelNotification(11);
                }

                // State 3 marks the row muted, and expandFirstThreatRow skips rows in that state.
                if (mutedPosition != RecyclerView.NO_POSITION) {
                    CategoryRow rowEntity = (CategoryRow) adapter.getRows().get(mutedPosition);
                    rowEntity.setState(3);
                    activity.runOnUiThread(() -> {
                        RowViewHolder fullList = (RowViewHolder)recyclerView.Y(mutedPosition);
                        if (fullList != null) {
                            fullList.showMuted(rowEntity);
                        }
                    });
                }
            });


            // Mirrors the mute handler but does not collapse the open row. It marks that row with
            // state 4 and shows it as unmuted, reading expandedPosition as it stands when clicked.
            actionRow.setOnUnmuteClickListener(view -> {
                AppLogger.info(prefKey + " unmute");
                AnalyticsTracker.getInstance().trackAction(categoryId, actionRow.getCategoryRow().getEventName(), "unmute");
                prefsEditor.putBoolean(prefKey, false).commit();
                scanController.refresh();
                if (prefKey.equals(PrefKeys.REGISTERED_WIFI)) {
                    ScanScheduler.getInstance().reschedule();
                }

                if (prefKey.startsWith(PrefKeys.OLD_PHONE)) {
                    ZaNotificationManager.getInstance().handleNotificationAction(new DeviceNotification(2));
                }

                if (prefKey.startsWith(PrefKeys.ZA_ROOT)
                        || prefKey.equals(PrefKeys.ZA_ROOT_REBUILD)) {
                    ZaNotificationManager.getInstance().handleNotificationAction(new ScanRestrictedNotification());
                }

                if (prefKey.startsWith(PrefKeys.ZA_SCAN_ERROR)) {
                    ZaNotificationManager.getInstance().handleNotificationAction(new ScanErrorNotification());
                }

                if (prefKey.startsWith(PrefKeys.INVALID_NETWORK)) {
                    ZaNotificationManager.getInstance().handleNotificationAction(new NetworkNotification(activity));
                }

                if (expandedPosition != RecyclerView.NO_POSITION) {
                    CategoryRow rowEntity = (CategoryRow) adapter.getRows().get(expandedPosition);
                    rowEntity.setState(4);
                    RowViewHolder fullList = (RowViewHolder) recyclerView.Y(expandedPosition);
                    if (fullList != null) {
                        activity.runOnUiThread(() -> fullList.showUnmuted(rowEntity));
                    }
                }
            });
        }
    }

    /**
     * Fails fast when the host is not a MainActivity. Both navigator and scanController come from
     * the same getCategoryHost() object.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof MainActivity)
        {
            MainActivity activity = (MainActivity) context;
            navigator = activity.getCategoryHost();
            scanController = activity.getCategoryHost();
        }
        else
        {
            throw new RuntimeException(context.toString() +
                    " must be of MainActivity class");
        }
    }

    /**
     * Opens the MAIN preferences in private mode and takes the SecurityStatus singleton.
     * Subclasses call this first, so prefs and status are ready before rows are built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        prefs = activity.getSharedPreferences(PrefKeys.MAIN, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        status = SecurityStatus.getInstance();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
