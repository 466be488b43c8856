/*
 * Builds the device-status card list for a sliding panel. onResume starts a background thread
 * running reloadItems, which calls loadItems and then buildItems. buildItems reads threat states
 * from eventStore and turns each row index into a safe, action or warning group, using the
 * parallel string arrays loaded in onCreateView. The groups are handed back to the UI thread,
 * where setRows fills the list; 250 ms later the list fades in and the loading text hides. Click
 * listeners open system settings, a support page or the store, and then report the tapped row
 * through analytics.
 */
package app.dashboard;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.logging.FileLogger;
import app.row.BaseRow;
import app.row.RowGroup;
import app.row.RowItem;
import app.scan.ThreatStateManager;
import app.settings.ProtectionEventListener;

import alerts.AppHelper;
import alerts.LicenseState;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.telekom.protectmobile.R;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import java.util.ArrayList;

public class MyDeviceFragment extends ExpandableRowFragment {

	/**
	 * Package-private so MyDeviceFragmentInjector can assign it. It must be non-null before
	 * onCreateView, which calls it directly.
	 */
	ProtectionEventListener analytics;

	AppHelper navigator;
	
	private static final String TAG = MyDeviceFragment.class.getSimpleName();
	
	/**
	 * Points at this app's own package, so the unknown-sources screen opened on Android O and
	 * later shows this app's entry.
	 */
	public static final Uri APP_DETAILS_URI = Uri.parse("package:com.velrino.zonealarm.mobilesecurity");

	private TextView loadingView;

	/**
	 * These arrays are parallel and indexed by the row index i in buildItems. The loop is bounded
	 * by safeTitles.length, so each other array needs an entry for every index that produces a
	 * group.
	 */
	private String[] safeTitles, threatTitles;
	private String[] safeAnalyses, threatAnalyses, recommendedSteps, buttonTexts, trackerEventNames;

	public static MyDeviceFragment newInstance() {
		return new MyDeviceFragment();
	}

	/**
	 * Does nothing, including no analytics call, while controller is null.
	 */
	public void collapsePanel() {
		if (controller != null) {
			analytics.onDeviceInfoUpdated();
			controller.close();
		}
	}

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        ((ZaApplication)c.getApplicationContext()).getZaComponent().injectCacheWorker(this);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same category number 6 is passed to every analytics call in this class.
		categoryId = 6;
		BaseRow.loadDimensions(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		columnCount = 1;
		setHasOptionsMenu(true);

		View rootView = inflater.inflate(R.layout.my_device_fragment, container, false);
        bindViews(rootView);

		loadingView = (TextView) rootView.findViewById(R.id.loadingTextView);

		rootView.findViewById(R.id.closeCategoryFragment).setOnClickListener(this::onCloseClicked);

		SlidingUpPanelLayout slidingUpPanelLayout = activity.getSlidingPanel();
		if (slidingUpPanelLayout != null) {
			slidingUpPanelLayout.setDragView(dragView);
		}

		Resources resources = activity.getResources();
		safeTitles = resources.getStringArray(R.array.my_device_safe_title);
		threatTitles = resources.getStringArray(R.array.my_device_threat_title);
		safeAnalyses = resources.getStringArray(R.array.my_device_safe_analysis);
		threatAnalyses = resources.getStringArray(R.array.my_device_threat_analysis);
		recommendedSteps = resources.getStringArray(R.array.my_device_recommended_steps);
		buttonTexts = resources.getStringArray(R.array.my_device_button_text);
		trackerEventNames = resources.getStringArray(R.array.my_device_tracker_event_names);

		// The list stays invisible until showContent runs. onResume reads this alpha to tell
		// whether the list has been revealed yet.
		recyclerView.setAlpha(0.0f);

		analytics.onDeviceSettingChanged(6, activity.isCloudSecurityEnabled());
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		FileLogger.info(TAG + " - onResume");
		// The loading text is shown only before the first reveal, so a resume after that reloads
		// without flashing it.
		if(recyclerView.getAlpha() == 0.0f) {
			loadingView.setAlpha(1.0f);
		}
		// The list is built off the main thread. loadItems posts the result back with
		// runOnUiThread before touching any views.
		new Thread((Runnable) this::reloadItems).start();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		categoryHeaderTextView.setText(activity.getResources().getString(R.string.my_device));

		final TextView model = (TextView) view.findViewById(R.id.myDeviceTv);
		model.setText(LicenseState.getDeviceName());
	}

	/**
	 * Builds the groups on the calling thread and populates on the UI thread. The flag is passed
	 * on to setRows as notifyDataSetChanged.
	 */
	protected void loadItems(boolean isCategoryFragment) {
		final ArrayList<RowGroup> items = buildItems();
		activity.runOnUiThread(() -> 
			populateList(items, isCategoryFragment)
		);
	}

	/**
	 * Level 0 gives a safe card and level 2 gives an action card. Every other level, such as 1 or
	 * 3, falls through to a warning card.
	 */
	private RowGroup createItem(int i, String groupKey, ThreatStateManager.ThreatState threatState, View.OnClickListener onClickListener) {
		if (threatState.getLevel() == 0) {
			return createSafeItem(i, groupKey);

		} else if (threatState.getLevel() == 2) {
			return createActionItem(i, groupKey, threatState, onClickListener);
		} else {
			return createWarningItem(i, groupKey, threatState, onClickListener);
		}
	}

	/**
	 * Each creator appends one key and one expanded state, in the same order the groups are
	 * returned. Threat cards start collapsed.
	 */
	private RowGroup createActionItem(int i, String groupKey, ThreatStateManager.ThreatState threatState, View.OnClickListener onClickListener) {
		final int level = threatState.getLevel();
		final int iconResId = threatState.getIcon();
		keys.add(groupKey);
		expandedStates.add(false);
		final RowGroup group = new RowGroup(threatTitles[i], level, iconResId, trackerEventNames[i]);
		final RowItem threatItem = RowItem.createTriple(group, threatAnalyses[i], recommendedSteps[i], buttonTexts[i], onClickListener, null, null);
		bindCardActions(threatItem, threatState);
		group.addRow(threatItem);
		return group;
	}

	private RowGroup createSafeItem(int i, String groupKey) {
		// Safe cards use level 0 and the fixed icon value 5, and they start expanded.
		final RowGroup group = new RowGroup(safeTitles[i], 0, 5, trackerEventNames[i]);
		group.addRow(RowItem.createTitle(group, safeAnalyses[i]));
		keys.add(groupKey);
		expandedStates.add(true);

		return group;
	}

	private RowGroup createWarningItem(int i, String groupKey,  ThreatStateManager.ThreatState threatState, View.OnClickListener onClickListener) {
		final int level = threatState.getLevel();
		final int iconResId = threatState.getIcon();
		keys.add(groupKey);
		expandedStates.add(false);
		final RowGroup group = new RowGroup(threatTitles[i], level, iconResId, trackerEventNames[i]);
		final RowItem threatItem = RowItem.createTriple(group, threatAnalyses[i], recommendedSteps[i], buttonTexts[i], onClickListener, null, null);
		bindCardActions(threatItem, threatState);
		group.addRow(threatItem);
		return group;
	}

	private void openUnknownSourcesSettings(int i, View v) {
		Toast.makeText(activity, R.string.please_disable_unknows_sources, Toast.LENGTH_LONG).show();
		// Android O and later get the per-app unknown-sources screen; older versions get the
		// general security settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			activity.startActivity(new Intent()
					.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
					.setData(APP_DETAILS_URI));
		} else {
			activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
		}

		analytics.onAlertMuted(6, trackerEventNames[i], buttonTexts[i].toLowerCase());
	}

	private void openUsbDebugSettings(int i, View v) {
		final Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
		// A null result means no activity handles developer settings. A dialog is shown instead of
		// calling startActivity, and analytics is reported only in the else branch.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			FileLogger.error("DeviceFragment, @onClick(): shouldn't happen! aborting.");
			FirebaseCrashlytics.getInstance().recordException(new Exception("failed to disable USB debugging"));

			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(R.string.unable_to_disable_usb_debugging_title));
			builder.setMessage(activity.getResources().getString(R.string.unable_to_disable_usb_debugging_text));
			builder.setNeutralButton(R.string.ok, null);
			builder.show();

		} else {
			Toast.makeText(activity, R.string.please_disable_usb_debug, Toast.LENGTH_LONG).show();
			activity.startActivity(intent);
			analytics.onAlertMuted(6, trackerEventNames[i], buttonTexts[i].toLowerCase());
		}
	}

	private void openSupportPage(int i, View v) {
		// The analytics call runs only if openUrl does not throw. If no browser activity exists, a
		// dialog is shown and nothing is reported.
		try {
			navigator.openUrl(activity, getSupportUrl());
			analytics.onAlertMuted(6, trackerEventNames[i], buttonTexts[i].toLowerCase());
		} catch (ActivityNotFoundException e) {
			navigator.showCantOpenWebsiteDialog(activity);
		}
	}

	/**
	 * Adds the first configured locale's language as the hl query parameter. For example, a locale
	 * list starting with fr-FR ends in "?hl=fr"; an empty list adds no parameter.
	 */
	private String getSupportUrl() {
		final LocaleListCompat localeInfo = ConfigurationCompat.getLocales(
				getResources().getConfiguration());
		if (localeInfo.isEmpty()) {
			return "https://support.google.com/android/answer/6088915";
		}
		return "https://support.google.com/android/answer/6088915?hl=" +
				localeInfo.get(0).getLanguage();
	}

	private void openAppSettings(int i, View v) {
		navigator.openPlayStore(activity);
		analytics.onAlertMuted(6, trackerEventNames[i], buttonTexts[i].toLowerCase());
	}

	private void onCloseClicked(View v) {
		collapsePanel();
	}

	private ArrayList<RowGroup> buildItems() {
		ArrayList<RowGroup> items = new ArrayList<>();

		final ThreatStateManager.ThreatState deviceAdminState = eventStore.getDeviceAdminState();
		final ThreatStateManager.ThreatState overlayState = eventStore.getOverlayState();
		final ThreatStateManager.ThreatState webProtectionState = eventStore.getWebProtectionState();
		// The "No Settings Flaws" card appears only when all three of these levels are 0.
		// Otherwise the specific rows 3, 4 and 6 can appear instead.
		boolean isSafeSettingsItemChecked = deviceAdminState.getLevel() == 0
				&& overlayState.getLevel() == 0
				&& webProtectionState.getLevel() == 0;

		// The switch handles indexes 0 to 6 only. Any higher index leaves group null, so no card
		// is added for it.
		for (int i = 0; i < safeTitles.length; ++i) {
			RowGroup group = null;
			// Copy of the index for use in the click listeners
			final int position = i;
			switch (i) {

				case 0: // Root
					final ThreatStateManager.ThreatState rootState = eventStore.getVpnState();
					FileLogger.info("RootState: " + rootState.getLevel());
					// The lambdas capture position, an effectively final copy of i.
					group = createItem(i, "Root Check", rootState, (View v) -> openSupportPage(position, v));
					break;

				case 1: // ZoneAlarm version
					group = createItem(i,"ZoneAlarm Version",eventStore.getAdminState(), (View v) -> openAppSettings(position, v));
					break;

				case 2: // Settings Flaws

					if (isSafeSettingsItemChecked) {
						group = createSafeItem(i, "No Settings Flaws");
					}
					break;

				case 3: // Unknown Sources

					// An overlay level of either 0 or 3 hides this row.
					if (overlayState.getLevel() != 3 && overlayState.getLevel() != 0) {
						group = createWarningItem(i, "Unknown Sources", overlayState, (View v) -> openUnknownSourcesSettings(position, v));
					}
					break;

				case 4: // USB Debug

					// Any nonzero level, including 2, produces a warning card here, because
					// createWarningItem is called directly rather than createItem.
					if (deviceAdminState.getLevel() != 0) {
						group = createWarningItem(i, "USB Debugging", deviceAdminState, (View v) -> openUsbDebugSettings(position, v));
					}
					break;

				case 5: // Privirix

					// A resource boolean turns this check on or off. When it is false, the sms
					// state is never read.
					final boolean should_detect_privirix = activity.getResources().getBoolean(R.bool.should_detect_privirix);
					if (should_detect_privirix) {
						final ThreatStateManager.ThreatState smsState = eventStore.getSmsState();
						FileLogger.info("Privirix: " + smsState.getLevel());
						if (smsState.getLevel() != 0) {
							// A null listener is passed, so a nonzero state still yields an action
							// or warning card with no click handler.
							group = createItem(i,"Privirix",smsState, null);
						}
					}
					break;

				case 6: // Achilles
					if (webProtectionState.getLevel() != 0) {
						group = createItem(i, "Achilles", webProtectionState, null);
					}
					break;
			}

			// Rows without a group are skipped, so the list holds only the cards that were
			// actually created.
			if (group != null) {
				items.add(group);
			}
		}
		return items;
	}

	private void populateList(ArrayList<RowGroup> items, boolean notifyDataSetChanged) {
		setRows(items, notifyDataSetChanged);
		// populateList runs on the UI thread through loadItems, so the no-argument Handler binds
		// to the main looper. The reveal waits 250 ms after setRows.
		new Handler().postDelayed(this::showContentOnUi,250);
	}

	private void showContentOnUi() {
		activity.runOnUiThread(this::showContent);
	}

	private void showContent() {
		recyclerView.setAlpha(1.0f);
		loadingView.setAlpha(0.0f);
	}

	/**
	 * This is the Runnable started from onResume. It always passes true, so setRows is told to
	 * notify the adapter of data changes.
	 */
	private void reloadItems() {
		loadItems(true);
	}

}
