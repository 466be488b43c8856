/*
 * Runs the app's startup sequence through start(): it enables the malware-analysis activity
 * component, registers listeners on the background scan scheduler, logs device security state,
 * starts or stops URL filtering depending on the license, launches the root and settings scans,
 * and, on API 26 and later, starts the download monitor and sets detection. initModules is a
 * separate entry point that stores the module list in observables, which waitForAllInit then
 * reads, hands a combined completion observable to the splash screen's init manager and runs init
 * on the modules that need it.
 */
package alerts;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.velrino.zonealarm.mobilesecurity.Activities.AnalyzeMalwareActivity;
import com.velrino.zonealarm.mobilesecurity.Activities.SplashActivity;
import com.velrino.zonealarm.mobilesecurity.Notifications.NetworkNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmScheduleController;
import com.velrino.zonealarm.mobilesecurity.services.foreground.ForegroundServiceLauncher;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.SafelyVpnPermissionPreparer;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import io.reactivex.Observable;

import app.bridedex.BackgroundSearchScheduler;
import app.callback.InitializableModule;
import app.logging.FileLogger;
import app.scan.ThreatStateManager;
import app.scan.alarm.BackgroundScanScheduler;
import app.store.EventDbHelper;
import app.threat3.DeviceSettingsScanner;
import app.threat3.SdkService;

import app.security.RootChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppStartup {
    private final AppHelper appHelper;
    private final LicenseState licenseManager;
    private final Context context;
    private final PermissionReporter statusReporter;
    private final NotificationHelper notificationManager;

    private final SafelyVpnPermissionPreparer protectionManager;
    private final DeviceSettingsScanner threatDetector;
    private final SdkService tplModule;
    private final RootChecker deviceScanner;
    private final UrlFilteringManager urlFilteringManager;
    private final BackgroundScanScheduler alarmManager;
    private final BackgroundSearchScheduler scanAlarm;
    private final EventDbHelper deviceSettings;
    private final MitmScheduleController mitmProtection;
    private ForegroundServiceLauncher foregroundService;
    /**
     * Set by initModules and read by waitForAllInit, so it is null until initModules has run.
     */
    private List<InitializableModule> observables;


    /**
     * The download monitor is always started. Detection is enabled only when the app's state is
     * level 0 (no threat) and the license is active; otherwise it is switched off.
     */
    private void startTplIfAllowed() {
        startDownloadMonitor();
        final boolean isEnabled =
                ThreatStateManager.getInstance().getUsageStatsState().getLevel() == 0 &&
                licenseManager.isLicenseActive();
        tplModule.setDetectionEnabled(isEnabled);
    }

    public AppStartup(LicenseState licenseManager, Context context, PermissionReporter statusReporter,
                      NotificationHelper notificationManager,
                      BackgroundScanScheduler alarmManager, AppHelper appHelper, SafelyVpnPermissionPreparer protectionManager,
                      DeviceSettingsScanner threatDetector, SdkService tplModule,
                      RootChecker deviceScanner, UrlFilteringManager urlFilteringManager,
                      BackgroundSearchScheduler scanAlarm, EventDbHelper deviceSettings,
                      MitmScheduleController mitmProtection,
                      ForegroundServiceLauncher foregroundService) {
        this.appHelper = appHelper;
        this.licenseManager = licenseManager;
        this.context = context;
        this.statusReporter = statusReporter;
        this.notificationManager = notificationManager;
        this.protectionManager = protectionManager;
        this.threatDetector = threatDetector;
        this.tplModule = tplModule;
        this.deviceScanner = deviceScanner;
        this.urlFilteringManager = urlFilteringManager;
        this.alarmManager = alarmManager;
        this.scanAlarm = scanAlarm;
        this.deviceSettings = deviceSettings;
        this.mitmProtection = mitmProtection;
        this.foregroundService = foregroundService;
    }

    /**
     * If any registration or the start call fails, all listeners are cleared so the scheduler is
     * not left with a partial set.
     */
    private void initAlarmManagers() {
        try {
            alarmManager.addListener(scanAlarm);
            alarmManager.addListener(mitmProtection);
            alarmManager.addListener(tplModule);
            // The hourly APK search starts with the app, as the settings switch starts it; its alarm
            // is set only while background scans are enabled.
            scanAlarm.onStart(context);
        } catch (Exception e) {
            FileLogger.error("Failure initializing Background Scan Alarm Manager", e);
            alarmManager.clearListeners();
        }
    }

    private static void logRootScanResult(int result) {
        FileLogger.info("App-start scan for root finished (result = " + result + ")");
    }

    private static void logDeviceScanResult(int result) {
        FileLogger.info("App-start scan for device settings finished (result = " + result + ")");
    }

    /**
     * Raw List because it collects observables of differing element types for Observable.zip.
     */
    private static void addObservable(List observables, InitializableModule module) {
        observables.add(module.getObservable());
    }

    /**
     * The zip combiner ignores the modules' values, so the zipped observable emits true once every
     * module observable has produced an item.
     */
    private static Boolean alwaysTrue(Object[] ignored) {
        return true;
    }

    /**
     * Both scans report their integer result only to the file log.
     */
    private void registerScanCallbacks(){
        deviceScanner.scan(AppStartup::logRootScanResult);
        threatDetector.scan(AppStartup::logDeviceScanResult);
    }

    /**
     * Must run after observables is assigned. The splash init manager receives both the zipped
     * observable and the module list.
     */
    private void waitForAllInit(){
        List observableList = new ArrayList<>();
        observables.stream().forEach(thing -> addObservable(observableList, thing));
        Observable<Boolean> zipped = Observable.zip(observableList, thing -> alwaysTrue(thing));
        SplashActivity.InitManager.currentInstance().observeThirdPartyLib(zipped, observables);
    }

    /**
     * Does nothing until the SDK module reports its init finished, so a call during early startup
     * records no device status.
     */
    private void updateDeviceStatus(){
        if (!tplModule.hasInitFinished()) {
            return;
        }

        boolean unknownSources = threatDetector.isUnknownSourcesEnabled();
        boolean usbDebugging = threatDetector.isUsbDebuggingEnabled();
        boolean rooted = deviceScanner.isRooted();

        // Records the root state as a privacy event and prunes obsolete events before the settings
        // are reported.
        deviceSettings.logPrivacyChange(rooted, false);
        deviceSettings.deleteObsoleteEvents();

        statusReporter.logSecuritySettings(unknownSources, usbDebugging, rooted);
    }

    /**
     * The VPN permission preparer is enabled regardless of license. Filtering then has three
     * outcomes: start it when licensed and supported, stop it as unsupported, or stop it for lack
     * of a license.
     */
    private void startUrlFiltering() {
        protectionManager.setEnabled(true);
        if (licenseManager.isLicenseActive()){
            if (urlFilteringManager.isOnpFeatureSupported()) {
                urlFilteringManager.startFilteringIfNeeded();
            }
            else {
                urlFilteringManager.serviceIsNotSupportedStopFunctionality("whenAppStart");
            }
        }
        else{
            urlFilteringManager.noLicenseStopFunctionality("whenAppStart");
        }
    }

    /**
     * Sets the component to enabled only when its state is anything other than explicitly enabled,
     * including the default state. DONT_KILL_APP keeps the running process alive through the
     * change, and the state is read again to confirm it.
     */
    public void ensureInstallerEnabled(){
        PackageManager pack = context.getPackageManager();
        if (pack.getComponentEnabledSetting(new ComponentName(context, AnalyzeMalwareActivity.class)) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            FileLogger.info("Installer is OFF. Turn installer on...");
            pack.setComponentEnabledSetting(new ComponentName(context, AnalyzeMalwareActivity.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            if (pack.getComponentEnabledSetting(new ComponentName(context, AnalyzeMalwareActivity.class)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                FileLogger.info("Installer is On");
            }
        }
        else {
            FileLogger.info("Installer is On");
        }
    }

    /**
     * Requires an active license. The foreground service starts only on API 26 and later, while
     * the network notification depends only on feature support. start() does not call this method.
     */
    @SuppressLint("NewApi")
    public void startForegroundNotification(){
        if (licenseManager.isLicenseActive()) {
            if (AppHelper.getSdkVersion() >= Build.VERSION_CODES.O) {
                foregroundService.start(context, notificationManager);
            }
            if (urlFilteringManager.isOnpFeatureSupported()) {
                notificationManager.handleAction(new NetworkNotification(context, urlFilteringManager));
            }
        }
    }

    /**
     * observables always holds both modules, while initInProgress is the subset that is actually
     * re-initialized. Even when no module needs init, waitForAllInit still zips both, and it is
     * handed over before any init() call is made.
     */
    public void initModules(boolean forceAllInits){
        // start the init as an Observable and notify when all finish.
        this.observables = Arrays.asList(tplModule, urlFilteringManager);
        List<InitializableModule> initInProgress = new ArrayList<>();
        if (forceAllInits) {
            initInProgress.addAll(observables);
        }
        else {
            //if we don't want to force each observable to init again, add only the one who should.
            observables.stream().filter(InitializableModule::shouldTryInitAgain).forEach(initInProgress::add);
        }

        waitForAllInit();

        //init what we still haven't
        if (!initInProgress.isEmpty()){
            FileLogger.info("perform tpl init");
        }
        initInProgress.stream().forEach(InitializableModule::init);
    }

    /**
     * When Downloads is missing, the monitor is still started, but without a directory extra, and
     * the absence is reported as a non-fatal.
     */
    public void startDownloadMonitor(){
        // Watch the public Downloads directory when it exists
        if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).exists()){
                appHelper.startDirectoryMonitor(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        }
        else {
            FileLogger.warn("Download directory doesn't exist");
            AppHelper.logNonFatal("Download directory doesn't exist");
            appHelper.startDirectoryMonitor(null);

        }
    }

    /**
     * Re-evaluates detection against the current threat level and license. It also starts the
     * directory monitor service again.
     */
    public void refreshTpl(){
        startTplIfAllowed();
    }

    /**
     * Runs in this order: installer component, scheduler listeners, device status, URL filtering,
     * scans. The download monitor and detection toggle follow only on API 26 and later.
     */
    public void start(){

        ensureInstallerEnabled();
        initAlarmManagers();
        updateDeviceStatus();
        startUrlFiltering();
        registerScanCallbacks();

        if (AppHelper.getSdkVersion() >= Build.VERSION_CODES.O) {
            startTplIfAllowed();
        }
    }


}
