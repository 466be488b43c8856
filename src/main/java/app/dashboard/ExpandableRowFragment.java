/*
 * Base fragment for a RecyclerView of expandable row groups, where one adapter position at a time
 * is recorded in expandedPosition as the expanded row. setRows installs the adapter and a layout
 * manager and can schedule an automatic expansion of the first eligible group. The row click
 * listener expands or collapses rows, binds their sub-items and stores the height returned by the
 * holder into the group through setKind. Card actions wire mute and unmute clicks that write a
 * boolean into the mute SharedPreferences, refresh the settings callback and re-raise or cancel
 * notifications chosen by the key. onAttach requires a MainActivity host, and onCreateView must
 * run before any mute handler, since it creates the preferences editor.
 */
package app.dashboard;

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

import alert.BaseFragment;
import alerts.AppHelper;
import app.callback.ControlCenter;
import app.callback.Refreshable;
import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys.SettingKeys;
import app.row.RowGroup;
import app.row.RowItem;
import app.scan.ThreatStateManager;
import app.ui.ExpandableRowHolder;
import rowlist.RowAdapter;

import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;
import com.velrino.zonealarm.mobilesecurity.Notifications.ApkThreatNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.DeviceThreatNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.MalwareAppNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NetworkNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;

import de.telekom.protectmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must call bindViews before setRows, because setRows and every row helper dereference
 * recyclerView; rows stays null until setRows runs.
 */
public abstract class ExpandableRowFragment extends BaseFragment {
	protected SharedPreferences preferences;
	protected SharedPreferences.Editor preferencesEditor;
	protected ThreatStateManager eventStore;

	protected RecyclerView recyclerView;
	/**
	 * The same list is handed to the RowAdapter in setRows, and the code indexes it with adapter
	 * positions.
	 */
	private ArrayList<RowGroup> rows;
	protected RowAdapter adapter;

	protected int categoryId;
	protected TextView categoryHeaderTextView;
	protected int columnCount;
	protected List<String> keys = new ArrayList<>();
	protected List<Boolean> expandedStates = new ArrayList<>();
	protected LinearLayoutManager layoutManager;
	protected Refreshable notificationSettings = null;
	protected ControlCenter controller = null;
	protected View dragView;
	/**
	 * Adapter position of the row treated as expanded, or -1 when none; the click, mute, unmute
	 * and scroll code all read or reset it.
	 */
	protected int expandedPosition = -1;

	protected void bindViews(View v) {
		recyclerView = v.findViewById(R.id.recyclerView);
		dragView = v.findViewById(R.id.dragView);
		categoryHeaderTextView = v.findViewById(R.id.categoryHeaderTextView);
	}

	/**
	 * Only affects an attached row: for an off-screen position findViewHolderForAdapterPosition
	 * returns null and nothing happens.
	 */
	protected void setRowExpanded(int position, boolean isExpanded) {
		ExpandableRowHolder holder = (ExpandableRowHolder) recyclerView.findViewHolderForAdapterPosition(position);
		if (holder != null) {
			holder.setExpanded(isExpanded);
		}
	}

	/**
	 * Rebinds the group's sub-items and lets the holder compute its height for the requested
	 * state, handing it scrollRunnable. For a row that is not laid out it falls back to the
	 * row_height dimension, truncated to whole pixels.
	 */
	protected int updateRowHeight(RowGroup group, int position, boolean isExpanded) {
		ExpandableRowHolder holder = (ExpandableRowHolder) recyclerView.findViewHolderForAdapterPosition(position);
		if (holder != null) {
			bindRowContent(holder, group);
			return holder.updateHeight(isExpanded, scrollRunnable, rows.get(position));
		}
		return (int) activity.getResources().getDimension(R.dimen.row_height);
	}

	protected void setRows(ArrayList<RowGroup> rows, boolean withAutoExpand) {
		this.rows = rows;

		adapter = new RowAdapter(rows, rowClickListener, columnCount, activity.getApplicationContext());
		recyclerView.setAdapter(adapter);
		layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);

		if (withAutoExpand) {
			scheduleExpandFirstRow();
		}
	}

	private void scheduleExpandFirstRow() {
		// The Handler is bound to the calling thread's Looper; the 600 ms delay lets holders be
		// laid out before expandRow looks them up, and a still-missing holder gets the fallback
		// height.
		new Handler().postDelayed(this::expandFirstAvailableRow, 600);
	}

	/**
	 * Skips groups whose limit is 3 or whose position is 0 and expands the first other one. For
	 * groups with (limit, position) of (3,1), (4,0), (4,2), the index reaches 2 and the third
	 * group is expanded. If every group is skipped, nothing expands.
	 */
	private void expandFirstAvailableRow() {
		int index = 0;
		for (RowGroup rowGroup : this.rows) {
			if (rowGroup.getLimit() == 3 || rowGroup.getPosition() == 0) {
				++index;
			} else {
				// A final copy of the index is needed because the lambda can only capture
				// effectively final locals.
				final int target = index;
				activity.runOnUiThread(() -> expandRow(rowGroup, target));
				return;
			}
		}
	}

	/**
	 * The measured height becomes the group's kind, the adapter marks the row selected, and the
	 * position is recorded as expanded.
	 */
	private void expandRow(RowGroup rowGroup, int position) {
		rowGroup.setKind(updateRowHeight(rowGroup, position, true));
		adapter.setItemSelected(position, true, false);
		expandedPosition = position;
	}

	/**
	 * Reads expandedPosition when it runs, not when it was posted.
	 */
	private void reapplyExpandedRow() {
		setRowExpanded(expandedPosition, true);
	}

	/**
	 * Hands the group to the attached holder; no effect when the row is off screen.
	 */
	private void updateRowData(int position, RowGroup rowGroup) {
		ExpandableRowHolder holder = (ExpandableRowHolder) recyclerView.findViewHolderForAdapterPosition(position);
		if (holder != null) {
			holder.setRowGroup(rowGroup);
		}
	}

	/**
	 * isExpanded is the state before the click, so true leads to the collapse branch and false to
	 * the expand branch; the log line prints its negation.
	 */
	private RowAdapter.RowClickListener rowClickListener =
			new RowAdapter.RowClickListener() {
				@Override
				public void onRowAction(final int position, final ExpandableRowHolder holder, boolean
						isExpanded) {
					FileLogger.info("Position: " + position + ", does row expand: " + !isExpanded);
					RowGroup selectedRowGroup = rows.get(position);
					if (isExpanded) {
						// Collapse the row
						if (position == expandedPosition) {
							expandedPosition = -1;
						}
						holder.setExpanded(true);
						adapter.setItemSelected(position, false, false);
						activity.tracker.onScanCategoryChanged(categoryId, selectedRowGroup.getKey(), false, selectedRowGroup.getPosition());
					} else {
						// Expand the row, collapsing the previously expanded one first
						bindRowContent(holder, selectedRowGroup);
						// Becomes true only when the previously expanded row has an attached
						// holder; the new height is then measured 300 ms later instead of at once.
						boolean postExpand = false;

						if (expandedPosition != -1) {
							ExpandableRowHolder currentExpandedHolder = (ExpandableRowHolder) recyclerView
									.findViewHolderForAdapterPosition(expandedPosition);
							if (currentExpandedHolder != null) {
								currentExpandedHolder.setExpanded(true);
								postExpand = true;
							}
							// The old row is deselected in the adapter even when its holder is off
							// screen.
							adapter.setItemSelected(expandedPosition, false, false);
						}
						// Set before the height is computed, so scrollRunnable, if the holder runs
						// it, scrolls to the new row.
						expandedPosition = position;
						if (postExpand) {
							new Handler().postDelayed(() -> postApplyRowKind(holder, selectedRowGroup), 300);
						} else {
							selectedRowGroup.setKind(holder.updateHeight(true, scrollRunnable, rows.get(position)));
						}
						adapter.setItemSelected(position, true, false);
						activity.tracker.onScanCategoryChanged(categoryId, selectedRowGroup.getKey(), true, selectedRowGroup.getPosition());
					}
				}

				private void applyRowKind(ExpandableRowHolder holder, RowGroup rowGroup) {
					rowGroup.setKind(holder.updateHeight(true, scrollRunnable, rowGroup));
				}

				// Wraps applyRowKind in runOnUiThread before the holder is touched.
				private void postApplyRowKind(ExpandableRowHolder holder, RowGroup rowGroup) {
					activity.runOnUiThread(() -> applyRowKind(holder, rowGroup));
				}
			};

	/**
	 * Given to holders through updateHeight; when run, it scrolls on the UI thread to whatever row
	 * expandedPosition names at that moment.
	 */
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			activity.runOnUiThread(() -> scrollToExpanded());
		}

		private void scrollToExpanded() {
			// Requires rows to be set and non-empty and expandedPosition to be below the size; -1
			// passes this check, so the inner branch separates it out and logs it instead of
			// scrolling.
			if (rows != null && rows.size() > 0 && rows.size() > expandedPosition) {
				if (expandedPosition != -1) {
					recyclerView.smoothScrollToPosition(expandedPosition);
				} else {
					FileLogger.warn("Failed to smoothScrollToPosition - position = -1");
					AppHelper.logNonFatal("Failed to smoothScrollToPosition - position = -1");
				}
			}
		}
	};

	/**
	 * Only states with a non-null key get mute and unmute handlers; that key is the preference
	 * name both handlers write.
	 */
	protected void bindCardActions(final RowItem rowItem, ThreatStateManager.ThreatState threatState) {
		final NotificationHelper notificationHelper = activity.zaNotificationManager;
		String appKey = threatState.getKey();
		if (appKey != null) {
			rowItem.setSecondaryClick(v -> muteNotification(rowItem, appKey, notificationHelper, v));
			rowItem.setExtraClick(v -> unmuteNotification(appKey, rowItem, notificationHelper, v));
		}
	}

	/**
	 * Deselects the expanded row, stores true under the key, refreshes the settings callback, then
	 * handles notifications by key. The key checks are separate ifs, so a key matching several
	 * prefixes triggers each matching branch.
	 */
	private void muteNotification(final RowItem rowItem, final String muteKey, final NotificationHelper
			notificationHelper, View v) {
		activity.tracker.onAlertMuted(categoryId, rowItem
				.getRow().getKey(), "mute");

		// Captured before expandedPosition is reset to -1, so the last block can still find the
		// group.
		int previousPosition = expandedPosition;
		if (previousPosition != -1) {
			adapter.setItemSelected(previousPosition, false, false);
			activity.runOnUiThread(this::reapplyExpandedRow);
			expandedPosition = -1;
		}

		FileLogger.info(muteKey + " muted");
		// commit writes synchronously and returns once the value is stored, before the refresh and
		// notification steps run.
		preferencesEditor.putBoolean(muteKey, true).commit();
		notificationSettings.onRefresh();

		// In case the mute is on root
		if (muteKey.equals(SettingKeys.ROOT_KEY)) {
			activity.getRootChecker().recheck();
		}

		if (muteKey.startsWith(SettingKeys.STAGE_FRIGHT_KEY)) {
			// In case the mute is on priviRix
			DeviceThreatNotification deviceThreatNotification = new DeviceThreatNotification(2);
			notificationHelper.handleAction(deviceThreatNotification);
		}

		if (muteKey.startsWith(SettingKeys.APP_MUTE_KEY_PREFIX) || muteKey.equals(SettingKeys.RANSOMWARE_KEY)) {
			// In case the mute is on any of the malicious apps
			MalwareAppNotification andNr = new MalwareAppNotification(activity.threatFactorUtils, activity.configProvider);
			notificationHelper.handleAction(andNr);
		}

		if (muteKey.startsWith(SettingKeys.APK_FILE_MUTE_KEY_PREFIX)) {
			// In case the mute is on any of the malicious files
			ApkThreatNotification apkThreatNotification = new ApkThreatNotification();
			notificationHelper.handleAction(apkThreatNotification);
		}
		if (muteKey.startsWith(SettingKeys.VPN_KEY)) {
			// In case the mute is on vpnKey
			notificationHelper.cancelNotification(11);
		}
		if (previousPosition != -1) {
			RowGroup group = adapter.getItems().get(previousPosition);
			// Limit 3 makes expandFirstAvailableRow skip this group on a later auto-expand.
			group.setLimit(3);
			activity.runOnUiThread(() -> updateRowData(previousPosition, group));
		}
	}

	/**
	 * Mirrors muteNotification but stores false. For the VPN key it re-raises a network
	 * notification instead of cancelling one, and the expanded row keeps its expansion while its
	 * group gets limit 4 and is rebound.
	 */
	private void unmuteNotification(String muteKey, RowItem rowItem, NotificationHelper notificationHelper, View view) {
		FileLogger.info(muteKey + " unmute");

		activity.tracker.onAlertMuted(categoryId, rowItem.getRow().getKey(),
				"unmute");

		preferencesEditor.putBoolean(muteKey, false).commit();
		notificationSettings.onRefresh();

		// In case the unmute is on root
		if (muteKey.equals(SettingKeys.ROOT_KEY)) {
			activity.getRootChecker().recheck();
		}

		if (muteKey.startsWith(SettingKeys.STAGE_FRIGHT_KEY)) {
			// In case the unmute is on priviRix
			DeviceThreatNotification deviceThreatNotification = new DeviceThreatNotification(2);
			notificationHelper.handleAction(deviceThreatNotification);
		}

		if (muteKey.startsWith(SettingKeys.APP_MUTE_KEY_PREFIX) || muteKey.equals(SettingKeys.RANSOMWARE_KEY)) {
			// In case the unmute is on any of the malicious apps
			MalwareAppNotification andNr = new MalwareAppNotification(activity.threatFactorUtils, activity.configProvider);
			notificationHelper.handleAction(andNr);
		}

		if (muteKey.startsWith(SettingKeys.APK_FILE_MUTE_KEY_PREFIX)) {
			// In case the unmute is on any of the malicious apks
			ApkThreatNotification apkThreatNotification = new ApkThreatNotification();
			notificationHelper.handleAction(apkThreatNotification);
		}

		if (muteKey.startsWith(SettingKeys.VPN_KEY)) {
			// In case the unmute is on vpn
			NetworkNotification networkNotification = new NetworkNotification(activity, activity.urlFilteringManager);
			notificationHelper.handleAction(networkNotification);
		}

		// Uses the current expandedPosition, which unmute, unlike mute, leaves unchanged.
		if (expandedPosition != -1) {
			RowGroup group = adapter.getItems().get(expandedPosition);
			group.setLimit(4);
			ExpandableRowHolder currentExpandedHolder = (ExpandableRowHolder) recyclerView.findViewHolderForAdapterPosition(expandedPosition);
			if (currentExpandedHolder != null) {
				activity.runOnUiThread(() -> bindRowItem(currentExpandedHolder, group));
			}
		}
	}

	private static void bindRowItem(ExpandableRowHolder holder, RowGroup rowGroup) {
		holder.bindRowGroup(rowGroup);
	}

	/**
	 * Feeds the items of the group's first row into the holder's items view.
	 */
	private void bindRowContent(ExpandableRowHolder holder, RowGroup rowGroup) {
		List items = rowGroup.getFirstRow().getItems();
		holder.getItemsView().setupSubApps(activity.getApplicationContext(), items);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Any other host throws, because controller and notificationSettings come from the
		// MainActivity's main screen fragment and the mute handlers call
		// notificationSettings.onRefresh without a null check.
		if (context instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) context;
			controller = mainActivity.getMainScreenFragment();
			notificationSettings = mainActivity.getMainScreenFragment();
		} else {
			throw new RuntimeException(context.toString() + " must be of MainActivity class");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		// Sets up the preferences and editor before the base view is created, so they exist before
		// any card action can fire; the threat store is obtained through getInstance.
		preferences = activity.getSharedPreferences(SettingKeys.MUTE_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		eventStore = ThreatStateManager.getInstance();
		return super.onCreateView(inflater, viewGroup, bundle);
	}
}
