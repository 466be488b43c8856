/*
 * Shows the device category: buildRows turns SecurityStatus checks into rows, taking their texts
 * from resource string arrays indexed by slot. Button actions open a settings screen, the app
 * update page or a help link. onCreateView loads the arrays and hides the list. onResume shows the
 * loading text and starts a thread that builds the rows. loadRows then passes them to setRows on
 * the UI thread and fades the list in after 250 ms.
 */
package com.velrino.zonealarm.mobilesecurity.CategoryRecyclerView.Fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrino.zonealarm.mobilesecurity.Logger.AppLogger;
import com.velrino.zonealarm.mobilesecurity.analytics.AnalyticsTracker;
import com.velrino.zonealarm.mobilesecurity.categoryrows.models.ActionRow;
import com.velrino.zonealarm.mobilesecurity.categoryrows.models.CategoryRow;
import com.velrino.zonealarm.mobilesecurity.categoryrows.models.RowInitializer;
import com.velrino.zonealarm.mobilesecurity.security.SecurityStatus;
import com.velrino.zonealarm.mobilesecurity.utils.DeviceInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.telekom.protectmobile.R;

import java.util.ArrayList;

public class DeviceFragment extends CategoryBaseFragment
{

    private static final String logTag = DeviceFragment.class.getSimpleName();
    /**
     * Used with ACTION_MANAGE_UNKNOWN_APP_SOURCES to open that settings page for this package.
     */
    public static final Uri PACKAGE_URI = Uri.parse("package:com.velrino.zonealarm.mobilesecurity");
    /**
     * buildRows loops i over safeTitles.length and indexes every one of these arrays by i. A slot
     * with no case adds no row, and each slot that builds a row needs an entry in every array it
     * reads.
     */
    private String[] safeTitles;
    private String[] threatTitles;
    private String[] safeAnalyses;
    private String[] threatAnalyses;
    private String[] recommendedSteps;
    private String[] buttonTexts;
    private String[] trackerEventNames;

    /**
     * Shown while the list is still transparent and hidden once loadRows fades the list in.
     */
    @BindView(R.id.loadingTextView)
    TextView loadingTextView;

    /**
     * Picks the builder from the status state: 0 gives a safe row and ignores the listener, 2
     * gives a threat row, and any other value, such as 1 or 3, gives an action row.
     */
    private CategoryRow createRow(int position, String prefKey, SecurityStatus.RootStatus rootStatus, View.OnClickListener onClickListener){
        if (rootStatus.getState() == 0) {
            return createSafeRow(position, prefKey);
        } else if (rootStatus.getState() == 2){
            return createThreatRow(position, prefKey, rootStatus, onClickListener);
        } else {
            return createActionRow(position, prefKey, rootStatus, onClickListener);
        }
    }

    /**
     * Builds rows in slot order and skips slots whose check yields no row. When the USB,
     * unknown-sources and Achilles states are all 0, slot 3 adds the "No Settings Flaws" row, and
     * slots 7, 8 and 10 add nothing.
     */
    private ArrayList<CategoryRow> buildRows(){
        ArrayList<CategoryRow> r = new ArrayList<>();

        SecurityStatus.RootStatus usbDebugEnabledStatus = status.getUsbDebuggingStatus();
        SecurityStatus.RootStatus unknownSourcesEnabledStatus = status.getUnknownSourcesStatus();
        SecurityStatus.RootStatus achillesVulnerabilityStatus = status.getAchillesStatus();

        boolean noSettingsFlaws = (usbDebugEnabledStatus.getState() == 0 &&
                unknownSourcesEnabledStatus.getState() == 0 &&
                achillesVulnerabilityStatus.getState() == 0);

        CategoryRow row;
        for (int i = 0; i < safeTitles.length; i++){
            row = null;
            switch(i){
                case 0:
                    SecurityStatus.RootStatus rootStatus = status.getRootStatus();
                    // Lambdas need effectively final values, so i is copied here for the tracking
                    // lookup.
                    final int index = i;
                    AppLogger.info("RootState: " + rootStatus.getState());
                    row = createRow(i, "Root Check", rootStatus, view -> {
                        try{
                            // A missing browser raises ActivityNotFoundException, and the catch
                            // shows a link error instead; tracking happens only when the link
                            // opens.
                            SettingsLauncher.openLink(activity, activity.getResources().getString(R.string.reset_android_link));
                            AnalyticsTracker.getInstance().trackAction(6, trackerEventNames[index], buttonTexts[index].toLowerCase());
                        }catch (ActivityNotFoundException e){
                            SettingsLauncher.showLinkError(activity);
                        }
                    });
                    break;
                case 1:
                    final int versionIndex = i;
                    row = createRow(i, "ZoneAlarm Version", status.getAppVersionStatus(), view -> {
                        SettingsLauncher.openAppUpdatePage(activity);
                        AnalyticsTracker.getInstance().trackAction(6, trackerEventNames[versionIndex], buttonTexts[versionIndex].toLowerCase());
                    });
                    break;
                case 3:
                    if(noSettingsFlaws) {
                        row = createSafeRow(i, "No Settings Flaws");
                    }
                    break;
                case 7:
                    // Skips states 0 and 3. The USB row below skips only state 0, so a USB status
                    // in state 3 still gets a row.
                    if (unknownSourcesEnabledStatus.getState() != 3 &&
                            unknownSourcesEnabledStatus.getState() != 0) {
                        final int index1 = i;

                        row = createActionRow(i, "Unknown Sources", unknownSourcesEnabledStatus, view -> {
                            Toast.makeText(activity, R.string.please_disable_unknows_sources,
                                    Toast.LENGTH_LONG).show();

                            // From API 26 the unknown-sources permission is set per app, so the
                            // per-package screen is opened; older versions show the general
                            // security settings.
                            if(Build.VERSION.SDK_INT >= 26)    // Request unknown sources permissions
                            {
                                activity.startActivity(new Intent()
                                        .setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                                        .setData( PACKAGE_URI));
                            }
                            else
                                activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                            AnalyticsTracker.getInstance().trackAction(6, trackerEventNames[index1], buttonTexts[index1].toLowerCase());
                        });
                    }
                    break;
                case 8:
                    if (usbDebugEnabledStatus.getState() != 0) {
                        final int index1 = i;

                        row = createActionRow(i, "USB Debugging", usbDebugEnabledStatus, view -> {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                            // When no activity handles the development-settings intent, the
                            // failure is recorded in Crashlytics and a dialog replaces the
                            // settings screen. That path is not tracked.
                            if(intent.resolveActivity(activity.getPackageManager()) == null) {
                                AppLogger.error("DeviceFragment, @onClick(): shouldn't happen! aborting.");
                                FirebaseCrashlytics.getInstance().recordException(new Exception("failed to disable USB debugging"));

                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle( activity.getResources().getString( R.string.unable_to_disable_usb_debugging_title ) );
                                builder.setMessage( activity.getResources().getString( R.string.unable_to_disable_usb_debugging_text ) );
                                builder.setNeutralButton( R.string.ok, null );
                                builder.show();
                            } else {
                                Toast.makeText(activity, R.string.please_disable_usb_debug,
                                        Toast.LENGTH_LONG).show();
                                activity.startActivity(intent);
                                AnalyticsTracker.getInstance().trackAction(6, trackerEventNames[index1], buttonTexts[index1].toLowerCase());
                            }
                        });
                    }
                    break;
                case 9:
                    // A resource flag controls the Privirix row, so a build can turn it off.
                    if(activity.getResources().getBoolean(R.bool.should_detect_privirix)) {
                        SecurityStatus.RootStatus privirixStatus = status.getPrivirixStatus();
                        AppLogger.info("Privirix: " + privirixStatus.getState());

                        // A Privirix row appears only for a non-zero state and has no button
                        // listener.
                        if (privirixStatus.getState() != 0) {
                            row = createRow(i, "Privirix", privirixStatus, null);
                        }
                    }
                    break;
                case 10:
                    if (achillesVulnerabilityStatus.getState() != 0) {
                        row = createRow(i, "Achilles", achillesVulnerabilityStatus, null);
                    }
                    break;
            }
            if (row != null) {
                r.add(row);
            }
        }
        return r;
    }

    /**
     * Records the key with a false expanded flag, takes the threat texts at this slot and attaches
     * mute actions. It builds the same structure as createActionRow.
     */
    private CategoryRow createThreatRow(int position, String prefKey, SecurityStatus.RootStatus rootStatus, View.OnClickListener onCtaClick){
        int state = rootStatus.getState();
        int severity = rootStatus.getSeverity();
        titles.add(prefKey);
        expandedFlags.add(false);
        CategoryRow categoryRow = new CategoryRow(threatTitles[position], state, severity, trackerEventNames[position]);
        ActionRow row = ActionRow.createThreat(categoryRow, threatAnalyses[position], recommendedSteps[position], buttonTexts[position], onCtaClick, null, null);
        setupMuteActions(row, rootStatus);
        categoryRow.setActionRow(row);
        return categoryRow;
    }

    /**
     * Safe rows always get state 0 and severity 5, a true expanded flag and no mute actions.
     */
    private CategoryRow createSafeRow(int position, String prefKey){
        CategoryRow categoryRow = new CategoryRow(safeTitles[position], 0, 5, trackerEventNames[position]);
        categoryRow.setActionRow(ActionRow.createSafe(categoryRow, safeAnalyses[position]));
        titles.add(prefKey);
        expandedFlags.add(true);

        return categoryRow;
    }

    private CategoryRow createActionRow(int position, String prefKey, SecurityStatus.RootStatus rootStatus, View.OnClickListener onCtaClick){
        int state = rootStatus.getState();
        int severity = rootStatus.getSeverity();
        titles.add(prefKey);
        expandedFlags.add(false);
        CategoryRow categoryRow = new CategoryRow(threatTitles[position], state, severity, trackerEventNames[position]);
        ActionRow actionRow = ActionRow.createThreat(categoryRow, threatAnalyses[position], recommendedSteps[position], buttonTexts[position], onCtaClick, null, null);
        setupMuteActions(actionRow, rootStatus);
        categoryRow.setActionRow(actionRow);
        return categoryRow;
    }

    public static DeviceFragment newInstance() {
        DeviceFragment finalItem = new DeviceFragment();
        return finalItem;
    }

    /**
     * Runs on the loading thread from onResume: buildRows runs there, and setRows runs on the UI
     * thread. runAnimations becomes setRows' shouldExpandFirstThreatRow. The Handler is created
     * inside the UI runnable, so the 250 ms fade-in also runs on the main looper.
     */
    protected void loadRows(boolean runAnimations){
        ArrayList<CategoryRow> r = buildRows();
        activity.runOnUiThread(() -> {
            setRows(r, runAnimations);

            Handler h = new Handler();
            h.postDelayed(() -> {
                activity.runOnUiThread(() -> {
                    recyclerView.setAlpha(1);
                    loadingTextView.setAlpha(0);
                });
            }, 250);
        });
    }

    /**
     * Does nothing when navigator is null; otherwise it tracks the close and navigates back.
     */
    @OnClick(R.id.closeCategoryFragment)
    public void closeFragment()
    {
        if ( navigator != null )
        {
            AnalyticsTracker.getInstance().trackCategoryClosed();
            navigator.goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Category id 6 is the one every analytics call in this fragment passes.
        categoryId = 6;
        RowInitializer.init(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super runs first so prefs and status exist before any rows are built.
        super.onCreateView(inflater, container, savedInstanceState);
        // Set before the first setRows, which passes it to the adapter.
        viewType = 1;
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.my_device_fragment, container, false);
        ButterKnife.bind(this, v);
        SlidingUpPanelLayout panelLayout = activity.getSlidingPanel();

        // The sliding panel may be absent, in which case the drag handle is not attached.
        if (panelLayout != null)
            panelLayout.setDragView(dragView);

        safeTitles = activity.getResources().getStringArray(R.array.my_device_safe_title);
        threatTitles = activity.getResources().getStringArray(R.array.my_device_threat_title);
        safeAnalyses = activity.getResources().getStringArray(R.array.my_device_safe_analysis);
        threatAnalyses = activity.getResources().getStringArray(R.array.my_device_threat_analysis);
        recommendedSteps = activity.getResources().getStringArray(R.array.my_device_recommended_steps);
        buttonTexts = activity.getResources().getStringArray(R.array.my_device_button_text);
        trackerEventNames = activity.getResources().getStringArray(R.array.my_device_tracker_event_names);

        // Hidden until loadRows fades it in, which avoids showing an empty list.
        recyclerView.setAlpha(0);

        AnalyticsTracker.getInstance().trackCategoryOpened(6, activity.getEntrySource());
        return v;
    }

    /**
     * Rebuilds every row on each resume on a new thread, replacing the adapter. The loading text
     * reappears only while the list is still hidden, which is the case on the first load.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLogger.info(logTag + " - onResume");

        if (recyclerView.getAlpha() == 0)
            loadingTextView.setAlpha(1);

        Runnable r = () -> loadRows(true);

        Thread loadingThread = new Thread(r);
        loadingThread.start();
    }

    /**
     * Sets the category header and shows the device name from DeviceInfo in the myDeviceTv view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        categoryHeaderTextView.setText(activity.getResources().getString(R.string.my_device_inner));
        TextView myDeviceTv = view.findViewById(R.id.myDeviceTv);
        myDeviceTv.setText(DeviceInfo.getDeviceName());
    }

}
