/*
 * Builds the card list for the installed-apps threat screen and runs the uninstall, disable and
 * APK-removal actions those cards offer. buildCardList reads threat records and their states from
 * the threat utilities and the inherited event store. It turns flagged installed apps, ransomware
 * apps and flagged APK files into cards, and adds summary cards when nothing raises the
 * unSafeSituation flag; updateCards hands that list to the inherited setRows. Uninstall and
 * settings screens are launched with request codes 1001 and 1000. onActivityResult rebuilds the
 * cards only when the remembered package is then gone or disabled.
 */
package app.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.logging.FileLogger;
import app.row.AppItem;
import app.row.BaseRow;
import app.row.IconRow;
import app.row.RowGroup;
import app.row.RowItem;
import app.scan.ThreatStateManager;
import app.setup.FeatureFlags;
import app.stats.PackageInspector;
import app.stats.ThreatRecord;
import app.stats.ThreatScanner;
import app.settings.ProtectionEventListener;
import app.store.ApkFileDbHelper;
import app.ui.binding.AppsListBaseBinding;

import alerts.DialogUtils;
import alerts.PermissionHelper;

import com.velrino.zonealarm.mobilesecurity.Activities.AlertActivity;
import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.ApkThreatNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.telekom.protectmobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MyAppsFragment extends ExpandableRowFragment {

    private static final String LOG_TAG = MyAppsFragment.class.getSimpleName();

    /**
     * Inflated in onCreateView; its header layout supplies the close button and the title view.
     */
    AppsListBaseBinding binding;

    /**
     * Package-private so MyAppsFragmentMembersInjector, in the same package, can assign each of
     * these directly.
     */
    ThreatFactorUtils threatFactorUtils;
    PermissionHelper dialogHelper;
    NotificationHelper notificationManager;
    ApkFileDbHelper apkRemovalHelper;
    PackageInspector appStatusChecker;
    ThreatScanner apkFileCounter;
    ProtectionEventListener eventLogger;

    /**
     * Package whose uninstall or settings screen was launched last; onActivityResult checks it,
     * and it is not cleared afterwards, so it keeps the most recent package.
     */
    private String pendingUninstallPackage = null;
    /**
     * Read from the arguments in onCreate and consumed once by handlePendingRemoval; when both are
     * set, only the package is acted on.
     */
    private String pendingPackageName;
    private String pendingApkPath;

    /**
     * Either value may be null; both keys are read back in onCreate and drive handlePendingRemoval
     * once the view exists.
     */
    public static MyAppsFragment newInstance(String packageName, String apkPath) {
        MyAppsFragment fragment = new MyAppsFragment();
        Bundle args = new Bundle();
        args.putString("PACKAGE_TO_UNINSTALL", packageName);
        args.putString("APK_TO_REMOVE", apkPath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no controller nothing happens; otherwise the sync-started event is logged before the
     * panel closes.
     */
    public void closePanel() {
        if (controller != null) {
            eventLogger.onSyncStarted();
            controller.close();
        }
    }

    private void onCloseClick(View view) {
        closePanel();
    }

    /**
     * Returns the cards in display order. Ransomware records become icon rows gathered into one
     * shared ransomware card. Every other flagged app gets its own card with an analysis text, a
     * recommended step and, for non-system apps, an uninstall button. APK file cards follow unless
     * the protection state has a nonzero level, in which case a storage-permission card replaces
     * them. Summary cards are prepended only while unSafeSituation stays false.
     */
    protected ArrayList<RowGroup> buildCardList() {

        List<ThreatRecord> applicationSet = threatFactorUtils.getThreatApplicationsFromTFDetails();
        Map<ThreatRecord, ThreatStateManager.ThreatState> criticalApps = eventStore.getStatesForDefinitions(applicationSet, true);
        List<IconRow> rows = new ArrayList<>();
        // Remembers which system malware records were already reported, keyed by record path;
        // recordMalwareReport reads and writes it.
        SharedPreferences trackedMalwares = activity.getSharedPreferences("com.velrino.zonealarm.mobilesecurity.CategoryRecyclerView.Fragments.sp_name_tracked_system_app_malwares", Context.MODE_PRIVATE);
        List<AppItem> items = new ArrayList<>();
        // Becomes true once any non-ransomware app or APK file row has an icon other than 3, or
        // the ransomware card's icon is 4; while it stays false the summary cards are added.
        boolean unSafeSituation = false;
        // True when at least one ransomware record is a non-system app; it picks the ransomware
        // card's recommended-steps text.
        boolean ransomware = false;

        // recyclerView is made visible only here; with no flagged apps its visibility is left as
        // it was.
        if (criticalApps != null && criticalApps.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);

            for (Map.Entry<ThreatRecord, ThreatStateManager.ThreatState> appEntry : criticalApps.entrySet()) {
                ThreatRecord appDefenderItem = appEntry.getKey();
                ThreatStateManager.ThreatState appDefenderState = appEntry.getValue();

                String packageName = appDefenderItem.getPackageName();
                boolean isSystem = appStatusChecker.isSystemApp(packageName);
                String title = appStatusChecker.getAppLabel(packageName, packageName);
                int level = appDefenderState.getLevel();
                int icon = appDefenderState.getIcon();
                Drawable drawable = loadAppIcon(activity.getApplicationContext(), packageName);
                // The lambda captures this record and package, so each row's click acts on its own
                // app.
                View.OnClickListener iconOnClickListener = view -> onUninstallClick(appDefenderItem, packageName, view);

                // Ransomware apps go into the shared list card built after the loop instead of
                // getting a card of their own.
                if (appDefenderItem.isRansomware()) {
                    IconRow row = new IconRow(title, drawable, isSystem ,iconOnClickListener);
                    rows.add(row);

                    // A system ransomware app is reported but does not switch the shared card to
                    // the ransomware steps.
                    if (isSystem) {
                        recordMalwareReport(trackedMalwares, appDefenderItem);
                    } else {
                        ransomware = true;
                    }
                } else {
                    String analysis = getHighRiskDescription(appDefenderItem, isSystem);

                    String action = null;
                    String uninstallText = null;
                    boolean isDisable = false;
                    // System apps get the system-app steps, no uninstall button text, and their
                    // disabled state on the card; other apps get an uninstall button.
                    if (isSystem) {
                        recordMalwareReport(trackedMalwares, appDefenderItem);
                        action = activity.getString(R.string.recommended_steps_system_app);
                        isDisable = appStatusChecker.isDisabled(packageName);
                    } else {
                        uninstallText = activity.getString(R.string.uninstall);
                        action = activity.getString(R.string.uninstall_application);
                    }

                    AppItem appItem = AppItem.fromIconDrawable(title, level, icon, packageName, isDisable, drawable);
                    RowItem row = RowItem.createTriple(appItem, analysis, action, uninstallText, iconOnClickListener, null, null);

                    bindCardActions(row, appDefenderState);

                    appItem.addRow(row);
                    items.add(appItem);

                    // For example, an app whose state icon is 2 sets unSafeSituation, while one
                    // whose icon is 3 leaves it unchanged.
                    boolean riskState = appDefenderState.getIcon() == 3;
                    if (!unSafeSituation && !riskState) {
                        unSafeSituation = true;
                    }
                }
            }
        }

        AppItem ransomwareCard = null;

        // Built only if at least one ransomware record was found; its level and icon come from
        // getHttpsState, not from the individual apps.
        if (!rows.isEmpty()) {
            ThreatStateManager.ThreatState ransomwareState = eventStore.getHttpsState();
            int level = ransomwareState.getLevel();
            int icon = ransomwareState.getIcon();
            boolean isRansomware = ransomware;
            // One non-system ransomware app is enough for the ransomware steps; when all of them
            // are system apps, the system-app steps are used.
            String action = activity.getString(isRansomware ? R.string.ransomeware_recommended_steps : R.string.recommended_steps_system_app);
            ransomwareCard = AppItem.fromResources(getString(R.string.ransomeware_title), activity, level, icon);
            RowItem row = RowItem.createList(ransomwareCard, rows, action, null, null);
            bindCardActions(row, ransomwareState);

            ransomwareCard.addRow(row);
            // Unlike the per-app checks, this one tests for icon 4 specifically.
            if (!unSafeSituation && icon == 4) {
                unSafeSituation = true;
            }
        }

        ArrayList<AppItem> files = new ArrayList<>();
        // This state comes from the ThreatStateManager singleton rather than the inherited event
        // store, and it decides between the APK file list and the storage-permission card.
        ThreatStateManager.ThreatState appDefenderState = ThreatStateManager.getInstance().getProtectionState();
        int level = appDefenderState.getLevel();
        int icon = appDefenderState.getIcon();
        AppItem apkFileErrorCard = null;
        Map<ThreatRecord, ThreatStateManager.ThreatState> applicationFileSet = null;
        // a non-zero level means the APK files could not be scanned
        if (level != 0) {
            // The card's button opens the storage-permission dialog; applicationFileSet stays
            // null, which later suppresses the APK summary card.
            apkFileErrorCard = AppItem.fromResources(getString(R.string.storage_permission_off), activity, level, icon);
            RowItem row = RowItem.createTriple(
                apkFileErrorCard,
                getString(R.string.storage_permission_analysis),
                getString(R.string.storage_permission_recomended),
                getString(R.string.storage_permission_button),
                this::showStorageDialog, null, null);

            bindCardActions(row, appDefenderState);
            apkFileErrorCard.addRow(row);
        } else {

            applicationFileSet = eventStore.getDefinitionStates(true);
            if (applicationFileSet != null && applicationFileSet.size() > 0) {
                for (Map.Entry<ThreatRecord, ThreatStateManager.ThreatState> applicationFileEntry : applicationFileSet.entrySet()) {
                    ThreatRecord applicationFileInformation = applicationFileEntry.getKey();
                    ThreatStateManager.ThreatState applicationFileEntryState = applicationFileEntry.getValue();

                    // For these records getPackageName is used as the file's full path; the card
                    // title is its last segment, so /sdcard/Download/a.apk shows as a.apk.
                    String applicationFileFullPath = applicationFileInformation.getPackageName();
                    String permLabel = activity.getString(R.string.high_risk_analysis_apk);
                    String permStatus = activity.getString(R.string.remove_file);
                    String removeTxt = activity.getString(R.string.remove);
                    String fileName = new File(applicationFileFullPath).getName();
                    int fLevel = applicationFileEntryState.getLevel();
                    int fIcon = applicationFileEntryState.getIcon();
                    // The removal is keyed by the full path, the logged event by the short file
                    // name.
                    View.OnClickListener removeListener = (v) -> onRemoveFileClick(fileName, applicationFileFullPath, v);
                    AppItem apk = AppItem.fromFile(fileName, fLevel, fIcon, applicationFileFullPath, activity.getApplicationContext());
                    RowItem row = RowItem.createTriple(apk, permLabel, permStatus, removeTxt, removeListener, null, null);

                    bindCardActions(row, applicationFileEntryState);
                    apk.addRow(row);
                    FileLogger.verbose(applicationFileFullPath + " file was added to My App screen");

                    boolean riskState = fIcon == 3;
                    if (!unSafeSituation && !riskState) {
                        unSafeSituation = true;
                    }
                    files.add(apk);
                }
            }
        }

        // Each group is sorted by title before the fixed cards are placed around it.
        Collections.sort(items, new RowGroup.TitleComparator());
        Collections.sort(files, new RowGroup.TitleComparator());

        // The ransomware card is kept first among the app cards, ahead of the sorted ones.
        if (ransomwareCard != null) {
            items.add(0, ransomwareCard);
        }

        ArrayList<RowGroup> allCardGroups = new ArrayList<>();
        allCardGroups.addAll(items);
        allCardGroups.addAll(files);

        // Appended after all app and file cards, and only when the feature flag allows it.
        addPermissionCard(allCardGroups);

        // Each insertion below goes to index 0, so the last one added ends up on top. With no
        // flagged apps or files and a zero protection level, the order is: APK summary,
        // installed-apps summary, ransomware-safe card, then the permission card if enabled.
        if (!unSafeSituation) {
            if (rows.isEmpty()) {
                allCardGroups.add(0, createRansomwareSafeCard());
            }

            // The count passed is the number of flagged installed apps, or 0 when the threat map
            // was null.
            allCardGroups.add(0, createApkAnalysisCard(1, criticalApps != null ? criticalApps.size() : 0));

            // Requires the APK file scan branch to have run, since the error branch leaves
            // applicationFileSet null.
            if ((apkFileErrorCard == null) && (applicationFileSet != null)) {
                allCardGroups.add(0, createApkAnalysisCard(2, applicationFileSet.size()));
            }
        }

        // Inserted last so it sits above every other card.
        if (apkFileErrorCard != null) {
            allCardGroups.add(0, apkFileErrorCard);
        }

        return allCardGroups;
    }

    /**
     * The card has level 0 and icon 5, and its button opens the apps permission overview.
     */
    private void addPermissionCard(ArrayList<RowGroup> allCardGroups) {
        if (!FeatureFlags.FEATURE_OPEN_APK_PERMISSIONS) {
            return;
        }

        RowGroup permissionCard = new RowGroup(getString(R.string.apps_permission_card_title), 0, 5, null);
        RowItem row = RowItem.createWithClick(permissionCard,
                getString(R.string.apps_permission_card_description),
                getString(R.string.apps_permission_card_button_text),
            this::onOpenPermissionClick);
        permissionCard.addRow(row);
        allCardGroups.add(permissionCard);
    }

    /**
     * Title-only card with the ransomware analysis description and no action.
     */
    private RowGroup createRansomwareSafeCard() {
        AppItem ransomwareSafe = AppItem.fromTitle(getString(R.string.ransomeware_safe_title), activity);
        RowItem row = RowItem.createTitle(ransomwareSafe, getString(R.string.ransomeware_analyze_description));
        ransomwareSafe.addRow(row);
        return ransomwareSafe;
    }

    // index 1 builds the installed apps summary, index 2 the APK files summary
    private RowGroup createApkAnalysisCard(int index, int size) {

        String title = null;
        String description = null;

        // For APK files the saved file count is the base. Example: previous 4 and size 2 format
        // the title with 4 and 6 and the description with 2. With size 0 the texts depend on
        // whether previous is 0, 1 or more, the last using a plural resource.
        if (index == 2) {

            int previous = apkFileCounter.getSavedFileCount();
            if (size > 0) {
                description = String.format(activity.getResources().getString(R.string.safe_apps_analysis), size);
                title = activity.getString(R.string.safe_apk_files_title, previous, previous + size);
            } else if (previous == 0) {
                title = activity.getResources().getString(R.string.no_apk_found_title);
                description = activity.getResources().getString(R.string.no_apk_found_analysis);
            } else if (previous == 1) {
                title = activity.getResources().getString(R.string.single_apk_file_safe_title);
                description = activity.getResources().getString(R.string.single_safe_apk_file_analysis);
            } else {
                title = activity.getResources().getQuantityString(R.plurals.all_apk_files_safe_title, previous, previous);
                description = activity.getResources().getString(R.string.all_safe_apk_files_analysis);
            }
        } else if (index == 1) {
            // For installed apps the base is getInstalledAppCount; with size 0 only the all-safe
            // texts are used, formatted with that count.
            int previous = apkFileCounter.getInstalledAppCount();
            if (size > 0) {

                description = String.format(activity.getResources().getString(R.string.safe_apps_analysis), size);
                title = activity.getString(R.string.safe_apps_title, previous, previous + size);
            } else {
                description = activity.getResources().getString(R.string.all_safe_apps_analysis);
                title = String.format(activity.getResources().getString(R.string.all_apps_safe_title), previous);
            }
        } else {
            // Any other index yields null; both callers pass 1 or 2.
            return null;
        }

        AppItem applicationCard = AppItem.fromTitle(title, activity.getApplicationContext());
        RowItem row = RowItem.createTitle(applicationCard, description);
        applicationCard.addRow(row);

        return applicationCard;
    }

    /**
     * Cards and notification settings are refreshed only when the outcome can be confirmed. After
     * the delete screen (1001) the package must no longer be installed, and after the settings
     * screen (1000) it must be disabled; otherwise, and for any other request code, nothing
     * changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 1001 && pendingUninstallPackage != null) {
            if (!appStatusChecker.isInstalled(pendingUninstallPackage)) {
                updateCards(false);
                notificationSettings.onRefresh();
            }
        } else if (requestCode == 1000 && pendingUninstallPackage != null) {
            if (appStatusChecker.isDisabled(pendingUninstallPackage)) {
                updateCards(false);
                notificationSettings.onRefresh();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ((ZaApplication) context.getApplicationContext()).getZaComponent().injectReportWorker(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both pending fields stay null and no action starts on open.
        if (getArguments() != null) {
            pendingPackageName = getArguments().getString("PACKAGE_TO_UNINSTALL");
            pendingApkPath = getArguments().getString("APK_TO_REMOVE");
        }

        // The same value 8 is passed to the event logger calls in this class.
        categoryId = 8;

        BaseRow.loadDimensions(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        columnCount = 0;

        binding = DataBindingUtil.inflate(inflater, R.layout.my_apps_fragment, container, false);
        // The close button and title view live inside the binding's header layout.
        View closeButton = binding.headerLayout.findViewById(R.id.closeCategoryFragment);
        closeButton.setOnClickListener(this::onCloseClick);

        // buildCardList makes recyclerView visible and onViewCreated writes into
        // categoryHeaderTextView, so both are assigned here before updateCards runs.
        recyclerView = binding.recyclerView;
        dragView = binding.dragView;
        categoryHeaderTextView = (TextView) binding.headerLayout.findViewById(R.id.categoryHeaderTextView);

        SlidingUpPanelLayout mainPanel = activity.getSlidingPanel();
        if (mainPanel != null) {
            mainPanel.setDragView(dragView);
        }

        // Rows animate only when AlertActivity reports no alert type.
        updateCards(!AlertActivity.hasAlertType());
        // Starts at most one requested action, after the first card build.
        handlePendingRemoval();
        eventLogger.onDeviceSettingChanged(8, activity.isCloudSecurityEnabled());

        return binding.getRoot();
    }

    /**
     * Uninstall takes precedence over APK removal; each field is cleared after use so a later view
     * creation does not repeat the action.
     */
    private void handlePendingRemoval() {

        if (pendingPackageName != null) {
            startUninstall(pendingPackageName);
            pendingPackageName = null;
        } else if (pendingApkPath != null) {
            removeApk(pendingApkPath);
            pendingApkPath = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        FileLogger.info(LOG_TAG + " - onResume");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        categoryHeaderTextView.setText(activity.getResources().getString(R.string.my_apps));
    }

    /**
     * Rebuilds the whole list from the current threat state each time; nothing is patched
     * incrementally.
     */
    protected void updateCards(boolean isAnimated) {
        ArrayList<RowGroup> rowGroups = buildCardList();

        setRows(rowGroups, isAnimated);
    }

    /**
     * Falls back to the bundled APK icon when the package manager does not know the package.
     */
    private Drawable loadAppIcon(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        Drawable icon;
        try {
            icon = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException nameNotFoundEx) {
            icon = ctx.getResources().getDrawable(R.drawable.apkIcon);
        }

        return icon;
    }

    /**
     * The returned text depends only on isSystem.
     */
    private String getHighRiskDescription(ThreatRecord item, boolean isSystem) {
        return new StringBuilder(activity.getString(isSystem ? R.string.high_risk_system_app : R.string.high_risk_analysis_app)).toString();
    }

    private void onOpenPermissionClick(View view) {
        activity.openAppsPermissionOverview();
    }

    /**
     * Logs the record's path and package and records a mute event keyed by "app-" plus the
     * package. It then either starts the uninstall or opens the settings page.
     */
    private void onUninstallClick(ThreatRecord item, String packageName, View v) {
        FileLogger.verbose("Md5: " + item.getPath() + ", pkgname: " + item.getPackageName());
        eventLogger.onAlertMuted(8, "app-" + item.getPackageName(), "uninstall");
        startUninstall(packageName);
    }

    private void onOpenSettingsFromDialog(DialogInterface dialog, int id) {
        DialogUtils.openAppSettings(getActivity());
    }

    private void showStorageDialog(View v) {
        // Only a positive-button callback is passed; it opens this app's settings page.
        dialogHelper.askForPermissions(activity, this::onOpenSettingsFromDialog, null);
    }

    private void onRemoveFileClick(String fileName, String md5Path, View v) {
        eventLogger.onAlertMuted(8, "file-" + fileName, "remove");

        removeApk(md5Path);
    }

    /**
     * The dialog receives apkRemovalHelper and calls onRemoveApkDone when it finishes; the card
     * list is not touched until then.
     */
    private void removeApk(String md5Path) {
        FileLogger.info("removeApk: " + md5Path);
        DialogUtils.showRemoveApkDialog(getActivity(), md5Path, this::onRemoveApkDone, null, apkRemovalHelper);
    }

    /**
     * Posts the refresh to the UI thread so the list is rebuilt there whichever thread reports
     * completion, then hands an APK threat action to the notification helper.
     */
    private void onRemoveApkDone() {
        activity.runOnUiThread(this::refreshAfterRemoval);
        notificationManager.handleAction(new ApkThreatNotification());
    }

    private void refreshAfterRemoval() {
        updateCards(false);
        notificationSettings.onRefresh();
    }

    // reports each malicious system app only once
    private void recordMalwareReport(SharedPreferences trackedMalwares, ThreatRecord item) {
        String key = item.getPath();
        // Keyed by record path; commit writes synchronously, so the flag is stored before the next
        // build checks it.
        if (trackedMalwares.getBoolean(key, false) == false) {
            Exception ex = new Exception("Malware System App: " + item.getPackageName());
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
            trackedMalwares.edit().putBoolean(key, true).commit();
        }
    }

    /**
     * The remembered package is set just before each launch so onActivityResult can look it up.
     * Any exception from the system-app check or the launch is printed and otherwise ignored,
     * leaving the cards unchanged.
     */
    private void startUninstall(String packageName) {
        try {
            boolean isSystem = appStatusChecker.isSystemApp(packageName);
            if (isSystem) {
                // system apps can't be uninstalled, so open their settings page instead
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + packageName);
                intent.setData(uri);
                pendingUninstallPackage = packageName;
                startActivityForResult(intent, 1000);
            } else {

                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + packageName));
                pendingUninstallPackage = packageName;
                startActivityForResult(intent, 1001);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
