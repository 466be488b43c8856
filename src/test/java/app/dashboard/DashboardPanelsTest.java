package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gallarix.core.configuration.GatewayStandIn;
import com.gallarix.core.model.policy.details.PolicyAppDetailsMetadata;
import com.gallarix.core.model.policy.details.PolicyDetailsFinding;
import com.gallarix.core.model.policy.details.PolicyMitigationDetails;
import com.gallarix.core.policy.enums.ThreatAction;
import com.gallarix.core.shared.model.MalwareInfo;
import com.gallarix.sdk.SBMClientTest;
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;
import com.velrino.zonealarm.mobilesecurity.apps_permission.app_list.PermissionAppListOverviewFragment;
import com.velrino.zonealarm.mobilesecurity.apps_permission.overview.AppsPermissionsOverviewFragment;
import com.velrino.zonealarm.mobilesecurity.fragments.MainScreenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import alerts.FragmentNavigationKt;
import app.di3.CoreComponentHolder;
import app.prefs.keys.PreferenceKeys;
import app.prefs.keys.PreferenceKeys.SettingKeys;
import app.scan.NetworkCheckResult;
import app.row.RowGroup;
import app.stats.ApkFileInput;
import app.stats.ThreatRecord;
import app.ui.ExpandableRowHolder;
import de.telekom.protectmobile.R;
import rowlist.RowAdapter;

/**
 * The main screen's three panels on data given to them: a flagged APK file, a device flaw (USB
 * debugging) and a network threat (SSL stripping). Begins behind the licence check: test code alone
 * creates and starts MainActivity without resuming it, so its check (onResume) does not run; the
 * product's check is unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardPanelsTest {

    private MainActivity activity;
    private MyDeviceFragment devicePanel;

    private MainScreenFragment mainScreen() {
        activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
        ShadowLooper.idleMainLooper();
        return activity.getMainScreenFragment();
    }

    /** Binds the panel's row with this title as the list would show it. */
    private static View row(RecyclerView list, String title) {
        RowAdapter adapter = (RowAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder((ExpandableRowHolder) holder, i);
            if (title.equals(((TextView) holder.itemView.findViewById(R.id.lblListHeader)).getText().toString())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The device panel after a device-settings scan that found USB debugging on; returns its USB debugging card. */
    private View usbDebuggingCard() {
        ApplicationProvider.getApplicationContext().getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(PreferenceKeys.USB_DEBUGGING_STATE, true).commit();
        MainScreenFragment main = activity != null ? activity.getMainScreenFragment() : mainScreen();
        main.openScreen(MainScreenFragment.SCREEN_DEVICE);
        devicePanel = (MyDeviceFragment) main.getChildFragmentManager().findFragmentById(R.id.secondFragment);
        devicePanel.loadItems(true);
        ShadowLooper.idleMainLooper();
        return row(devicePanel.recyclerView, activity.getResources().getStringArray(R.array.my_device_threat_title)[4]);
    }

    @Test
    public void myDevicePanelShowsUsbDebuggingAndItsButtonOpensTheDeveloperSettings() {
        Context app = ApplicationProvider.getApplicationContext();
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "DevelopmentSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS), settingsApp);

        usbDebuggingCard().findViewById(R.id.button).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, opened.getAction());
    }

    /** USB debugging on: its row is named USB debugging, with its own texts; off: no such row. */
    @Test
    public void myDevicePanelNamesUsbDebuggingByItsOwnTextsAndOnlyWhileItIsOn() {
        View card = usbDebuggingCard();
        assertEquals("USB debugging: at risk", ((TextView) card.findViewById(R.id.lblListHeader)).getText().toString());
        assertEquals("A problem was found: usb debugging.", ((TextView) card.findViewById(R.id.securityAnalysisMessage)).getText().toString());
        assertEquals("Follow the steps to fix usb debugging.", ((TextView) card.findViewById(R.id.recommendedStepsMessage)).getText().toString());

        ApplicationProvider.getApplicationContext().getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(PreferenceKeys.USB_DEBUGGING_STATE, false).commit();
        devicePanel.loadItems(true);
        ShadowLooper.idleMainLooper();
        assertThrows(AssertionError.class, () -> row(devicePanel.recyclerView, "USB debugging: at risk"));
    }

    @Test
    public void aThreatCardExpandsAndIsMutedAndUnmuted() {
        SharedPreferences mutes = ApplicationProvider.getApplicationContext()
                .getSharedPreferences(SettingKeys.MUTE_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);

        View card = usbDebuggingCard();
        String title = ((TextView) card.findViewById(R.id.lblListHeader)).getText().toString();
        RowGroup usb = devicePanel.adapter.getItems().stream().filter(g -> g.getTitle().equals(title)).findFirst().get();
        // A tap expands the threat card; muting it collapses it.
        card.performClick();
        assertTrue(usb.isExpanded());
        assertEquals(activity.getString(R.string.mute), ((TextView) card.findViewById(R.id.muteTextView)).getText().toString());
        card.findViewById(R.id.muteOnClick).performClick();
        assertTrue(mutes.getBoolean(SettingKeys.USB_DEBUGGING_KEY, false));
        assertFalse(usb.isExpanded());

        card = usbDebuggingCard();
        assertEquals(activity.getString(R.string.unmute), ((TextView) card.findViewById(R.id.muteTextView)).getText().toString());
        card.findViewById(R.id.muteOnClick).performClick();
        assertFalse(mutes.getBoolean(SettingKeys.USB_DEBUGGING_KEY, true));
    }

    @Test
    public void myNetworkPanelShowsSslStrippingAndDisconnectOpensTheWifiPanel() {
        MainScreenFragment main = mainScreen();
        NetworkCheckResult stripping = NetworkCheckResult.create(false, true, false, activity, main.utils, null, null);
        main.getChildFragmentManager().beginTransaction()
                .replace(R.id.secondFragment, MyNetworkFragment.newInstance(stripping, false)).commitNow();
        MyNetworkFragment panel = (MyNetworkFragment) main.getChildFragmentManager().findFragmentById(R.id.secondFragment);

        String sslStripping = activity.getResources().getStringArray(R.array.my_network_title)[0];
        row(panel.recyclerView, sslStripping).findViewById(R.id.button).performClick();

        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void myAppsPanelRemovesAFlaggedApkFileAndOpensThePermissionOverviewAndAPermissionsAppList() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        shadowOf((android.app.Application) app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        File apk = new File(app.getFilesDir(), "bad.apk");
        assertTrue(apk.createNewFile());
        MainScreenFragment main = mainScreen();
        main.openScreen(MainScreenFragment.SCREEN_APPS);
        MyAppsFragment panel = (MyAppsFragment) main.getChildFragmentManager().findFragmentById(R.id.secondFragment);
        // What the APK files scan stores for a flagged file.
        panel.apkRemovalHelper.save(ThreatRecord.createScanned("md5-bad", apk.getPath(), Collections.singletonList("Trojan.X"), 1, 100L));
        panel.updateCards(false);

        row(panel.recyclerView, "bad.apk").findViewById(R.id.button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(apk.exists());
        assertTrue(panel.apkRemovalHelper.getAllByType(true, 2).isEmpty());

        row(panel.recyclerView, activity.getString(R.string.apps_permission_card_title)).findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigationKt.isTopFragmentOfType(activity, AppsPermissionsOverviewFragment.class));

        PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        activity.showPermissionApps("Camera", new ArrayList<>(Collections.singletonList(own)));
        ShadowLooper.idleMainLooper();
        PermissionAppListOverviewFragment list = (PermissionAppListOverviewFragment)
                FragmentNavigationKt.findFragmentOfType(activity, PermissionAppListOverviewFragment.class);
        assertNotNull(list);
        assertEquals(activity.getResources().getQuantityString(R.plurals.permission_app_list_header_total_count, 1, 1),
                list.getBinding().infoText.getText().toString());
        assertEquals(1, list.getBinding().recyclerView.getAdapter().getItemCount());
    }

    /**
     * Tap-to-scan on the main screen with a bad and a clean APK file in Download (input: each file the
     * APK of an installed package; the gateway stand-in knows the bad one's hash): after the scan My
     * apps lists the bad file with its risk and not the clean one. Begins behind the licence check:
     * test code stores the licence state a granted licence leaves (the scan needs it).
     */
    @Test
    public void tapToScanListsTheFlaggedApkFileInMyApps() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        shadowOf((android.app.Application) app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("licenseState", "VALID").commit();
        GatewayStandIn gateway = GatewayStandIn.start(app);
        try {
            ApkFileInput.acceptConsent(gateway);
            File download = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
            ApkFileInput.knownBad(gateway, ApkFileInput.installedApk(download, "bad"));
            ApkFileInput.installedApk(download, "clean");
            MainScreenFragment main = mainScreen();

            main.requireView().findViewById(R.id.tapToScanTextView).performClick();
            assertTrue(main.isScanning());
            SBMClientTest.await(() -> !main.isScanning());

            main.openScreen(MainScreenFragment.SCREEN_APPS);
            MyAppsFragment panel = (MyAppsFragment) main.getChildFragmentManager().findFragmentById(R.id.secondFragment);
            assertEquals(activity.getString(R.string.high_risk_analysis_apk), ((TextView) row(panel.recyclerView, "bad.apk")
                    .findViewById(R.id.securityAnalysisMessage)).getText().toString());
            assertThrows(AssertionError.class, () -> row(panel.recyclerView, "clean.apk"));
        } finally {
            gateway.stop();
        }
    }

    /**
     * Input: an installed app (Robolectric's package manager) and the app risk that the SDK's app
     * analysis leaves for it in its store (PolicyUtils.checkThreatFactorsSingleApp), written into the
     * store of the client the app built (the main screen's injection builds it).
     */
    private static void storeFlaggedApp(String pkg) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = pkg;
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(installed);
        String apk = "/data/app/" + pkg + "/base.apk";
        MalwareInfo risk = new MalwareInfo("hash-" + pkg, List.of(ThreatAction.SHOW_MALWARE_ALERT),
                List.of(ThreatAction.REMOVE_MALWARE_ALERT), System.currentTimeMillis(), "", null);
        risk.setPackageName(pkg);
        risk.setPaths(List.of(apk));
        risk.setThreatFactors(List.of("Trojan"));
        risk.setRiskLevel("UN");
        risk.setGroups(Collections.singletonMap("malware", "Malware"));
        risk.setDetails(new PolicyMitigationDetails(new PolicyAppDetailsMetadata(pkg, pkg, "hash-" + pkg, apk),
                List.of(new PolicyDetailsFinding("malware", List.of("Trojan")))));
        assertTrue(CoreComponentHolder.getCoreComponent().threatManager().addThreat(risk));
    }

    @Test
    public void myAppsPanelUninstallsAFlaggedInstalledApp() {
        String pkg = "com.example.flagged";
        MainScreenFragment main = mainScreen();
        storeFlaggedApp(pkg);

        main.openScreen(MainScreenFragment.SCREEN_APPS);
        MyAppsFragment panel = (MyAppsFragment) main.getChildFragmentManager().findFragmentById(R.id.secondFragment);
        row(panel.recyclerView, pkg).findViewById(R.id.button).performClick();

        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + pkg, uninstall.getDataString());
    }

    /**
     * The status circle stands for the panels under it: protected with no threat, high risk once the
     * SDK flags an installed app (closing My apps draws it again), low risk once that app is muted in
     * My apps. Begins behind the licence check: test code stores the licence state a granted licence
     * leaves, and a finished tutorial, so the main screen resumes through the check unchanged.
     */
    @Test
    public void theStatusCircleShowsAFlaggedAppAsHighRiskAndOnceMutedAsLowRisk() {
        ApplicationProvider.getApplicationContext().getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString("licenseState", "VALID").putBoolean(PreferenceKeys.SHOULD_SHOW_TUTORIAL, false).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        MainScreenFragment main = activity.getMainScreenFragment();
        TextView status = main.requireView().findViewById(R.id.statusCircleText);
        assertEquals(activity.getString(R.string.protected_status), status.getText().toString());

        String pkg = "com.example.flagged";
        storeFlaggedApp(pkg);
        main.openScreen(MainScreenFragment.SCREEN_APPS);
        main.getChildFragmentManager().findFragmentById(R.id.secondFragment).requireView()
                .findViewById(R.id.closeCategoryFragment).performClick();
        assertEquals(activity.getString(R.string.high_risk), status.getText().toString());

        main.openScreen(MainScreenFragment.SCREEN_APPS);
        MyAppsFragment panel = (MyAppsFragment) main.getChildFragmentManager().findFragmentById(R.id.secondFragment);
        View card = row(panel.recyclerView, pkg);
        card.performClick();
        card.findViewById(R.id.muteOnClick).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.low_risk), status.getText().toString());
    }

    /**
     * Malicious-app alert: on API 29+ (Robolectric's SDK 35) AlertedAppsManager.showPopup starts no
     * AlertActivity. The SDK's status change (input: the broadcast GallaRixClient.fireStatusChangedEvent
     * sends when its risks change) reaches StatusChangeReceiver from the manifest, which posts the
     * malicious-app notification; its details open the my apps panel with the app. Begins behind the
     * licence check: test code stores the licence state a granted licence leaves, and a finished tutorial.
     */
    @Test
    public void aMaliciousAppIsNotifiedAndItsDetailsOpenMyAppsWithTheApp() {
        Context app = ApplicationProvider.getApplicationContext();
        app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("licenseState", "VALID").putBoolean(PreferenceKeys.SHOULD_SHOW_TUTORIAL, false).commit();
        String pkg = "com.example.flagged";
        mainScreen();
        storeFlaggedApp(pkg);

        app.sendBroadcast(new Intent("com.gallarix.sdk.ACTION_STATUS_CHANGED").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();

        Notification malicious = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertNotNull(malicious);
        assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());
        Intent details = shadowOf(malicious.actions[0].actionIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, details).setup().get();
        ShadowLooper.idleMainLooper();
        MyAppsFragment panel = (MyAppsFragment) opened.getMainScreenFragment().getChildFragmentManager()
                .findFragmentById(R.id.secondFragment);
        assertNotNull(row(panel.recyclerView, pkg));
    }
}
