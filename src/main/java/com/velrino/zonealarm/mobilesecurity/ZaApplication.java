/*
 * Application entry point that builds the dependency graph and runs app-wide startup in the main
 * process. attachBaseContext builds the component and publishes its shared subcomponent. onCreate
 * then injects the package-private fields, sets up logging and preferences, and starts the
 * session, services, marketing SDK, update check, license check and notifications; it ends by
 * migrating preferences and recording the version. In the auxiliary process and the URL reputation
 * service process both callbacks skip all of this, and onCreate initialises only that SDK. The
 * order matters, because later steps read fields and preferences that earlier steps set.
 */
package com.velrino.zonealarm.mobilesecurity;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.zonealarm.mobilesecurity.Activities.SplashActivity;
import com.velrino.zonealarm.mobilesecurity.Logger.LogSection;
import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.ApkThreatNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.DeviceThreatNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.MalwareAppNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NetworkNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;
import com.velrino.zonealarm.mobilesecurity.services.foreground.ForegroundServiceLauncher;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.gallarix.sdk.SBMClient;
import com.zenleren.sdk.D360Options;

import de.telekom.protectmobile.R;

import app.callback.ActivationController;
import app.activation3.ActivationClient;
import app.di4.ApplicationComponent;
import app.di4.ContextModule;
import app.di4.ZaAppComponent;
import app.logging.FileLogger;
import app.logging.LogReport;
import app.logging.LoggingExceptionHandler;
import app.prefs.keys.PreferenceKeys;
import push.SessionManager;
import app.scan.NetworkCheckResult;
import app.scan.ThreatStateManager;
import app.stats.PackageInspector;
import app.stats.ThreatScanner;
import app.store.EventDbHelper;
import app.summary.SummaryManager;

import alerts.AppHelper;
import alerts.AppStartup;
import alerts.LicenseState;
import alerts.PreferenceMigrator;
import alerts.Preconditions;

import app.scan.alarm.BackgroundScanScheduler;

import telreren.TelreRenHolder;
import telreren.SharedSubcomponent;

import app.security.RootChecker;

import startup.ServiceInitializer;

import d360.D360ActivityLifecycleCallbacks;
import d360.D360Sdk;

public class ZaApplication extends Application {
    /**
     * Set only in attachBaseContext of the main process; getZaComponent throws through
     * checkNotNull if it is read before that or in another process.
     */
    private ApplicationComponent component;

    /**
     * Public, unlike the other injected fields; buildApplicationInfo reads the device name from it
     * and onCreate uses it for the license checks.
     */
    public LicenseState deviceInfo;

    /**
     * These package-private fields are written by the ZaApplicationMembersInjector setters, and
     * onCreate reads them only after injectZaApplication.
     */
    ThreatFactorUtils threatFactorUtils;
    InstallReferrerManager installReferrerManager;
    ActivationClient dataStore;
    BackgroundScanScheduler appUpdateChecker;
    ActivationController appLifecycle;
    AppStartup backgroundManager;

    ThreatScanner configProvider;
    ServiceInitializer initializer;
    PackageInspector reputationClient;
    UrlFilteringManager urlFilteringManager;

    SessionManager sessionManager;
    PreferenceMigrator workScheduler;

    AppHelper settings;
    EventDbHelper vpnManager;
    NotificationHelper notifications;

    SummaryManager reminderScheduler;
    ForegroundServiceLauncher foregroundService;
    RootChecker featureFlags;
    /**
     * Injected first, then replaced in initStartup by the private file named
     * PreferenceKeys.PREFERENCES_NAME, so all reads and writes below go to that file.
     */
    SharedPreferences preferences;

    /**
     * Set in onCreate before initStartup, because ThreatStateManager.init and the later helpers
     * take it.
     */
    private Context appContext;

    /**
     * Must run before onCreate calls getZaComponent; in the main process attachBaseContext ensures
     * that it does.
     */
    private void initComponent() {
        this.component = ZaAppComponent.builder()
                .contextModule(new ContextModule(this))
                .build();

        // Hand the shared subcomponent of the application component over to the shared holder
        SharedSubcomponent telreRen = this.component.provideRootComponent();
        TelreRenHolder.INSTANCE.setTelreRen(telreRen);
    }

    private boolean initUrlReputation() {
        // Returns true only in the SDK's own service process, after initialising it with the
        // block-page strings, the long app name and the icon; onCreate treats that true as the
        // signal to stop startup.
        if (UrlReputationSdk.isServiceProcess()) {
            UrlReputationSdk.init(this,
                    R.string.onp_block_page,
                    R.string.onp_badssl_page,
                    R.string.onp_block_download,
                    R.string.onp_zp_block_page,
                    getString(R.string.long_app_name),
                    UrlReputationSdk.ZPIconFromResource(this, R.mipmap.icon));
            return true;
        }
        return false;
    }

    private void checkForAppUpdate() {
        // Asynchronous: only a successful query reaches handleUpdateInfo, so a failed one leaves
        // the stored priority unchanged.
        AppUpdateManagerFactory.create(this).getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> handleUpdateInfo(appUpdateInfo));
    }

    private void handleUpdateInfo(AppUpdateInfo appUpdateInfo) {
        // Any availability value other than 2 sets the flag. Example: availability 2 with priority
        // 4 stores 4, while availability 1 stores -1 whatever the priority is.
        boolean isImmediate = (appUpdateInfo.updateAvailability()) != 2;
        vpnManager.logOtherEvent(isImmediate);

        int updatePriority = isImmediate ? -1 : appUpdateInfo.updatePriority();

        // commit writes synchronously on the calling thread, so the value is stored by the time
        // this returns.
        preferences.edit()
                .putInt(PreferenceKeys.UPDATE_PRIORITY, updatePriority)
                .commit();
    }

    private static void logEntry(LogReport.LogEntry e) {
        FileLogger.info(e.toString());
    }

    private void logApplicationInfo() {
        LogReport report = buildApplicationInfo();

        FileLogger.info("ZaApplication base application info:");
        // Logs a heading and then one info line per entry, in the report's own order.
        report.getEntries().stream().forEach(e -> logEntry(e));
    }

    private void runFirstLaunchSetup() {
        // Runs only on the first run; later launches skip both the referrer step and the consent
        // flag.
        if (settings.isFirstRun()) {
            if (!hasFlag(64)) {
                installReferrerManager.scheduleRetryIfSupported();
            }

            // Relies on preferences having already been replaced in initStartup, so the flag lands
            // in the named file.
            preferences.edit()
                    .putBoolean(PreferenceKeys.SHOW_CLIENT_CONSENT_PAGE, true)
                    .commit();
        }
    }

    private void initStartup() {
        // Logging comes first so that every later step and the uncaught-exception handler write to
        // an initialised FileLogger.
        initLogger();

        ThreatStateManager.init(appContext);

        if (!hasFlag(64)) {
            installReferrerManager.registerWaitingReceiver();
        }

        SplashActivity.InitManager.createInstance();
        // Assigned last in this method, but before runFirstLaunchSetup and handleUpdateInfo write
        // to it.
        preferences = this.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private void initLogger() {
        if (!AppHelper.isDisabled()) {
            FileLogger.init(this, FileLogger.LEVEL_INFO);
        } else { // QA
            FileLogger.init(this, FileLogger.LEVEL_DEBUG);
        }

        // Replaces the process-wide default handler, so an uncaught exception on any thread goes
        // to LoggingExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler());

        FileLogger.info("Log initiated");
    }

    // Whether bit 2 is set in the given flags
    public static boolean hasFlag(int flag) {
         // Masks the argument with 2: 6 & 2 = 2 gives true, and 4 & 2 = 0 gives false.
         return (flag & 2) == 2;
    }

    private void updateNotifications() {
        FileLogger.info("Update Notifications");

        final NetworkCheckResult networkCheckResult = NetworkCheckResult.getInstance(appContext, settings);

        // getInstance can return null, and in that case no network notification is posted.
        if (networkCheckResult != null) {
            notifications.handleAction(new NetworkNotification(appContext, networkCheckResult));
        }

        notifications.handleAction(new MalwareAppNotification(threatFactorUtils, reputationClient));
        notifications.handleAction(new ApkThreatNotification());
        notifications.handleAction(new DeviceThreatNotification(2));

        // The variant built with 2 is always posted; the variant built with 1 is added only when
        // featureFlags.isEnabled().
        if (featureFlags.isEnabled()) {
            notifications.handleAction(new DeviceThreatNotification(1));
        }

        if (settings.isSummaryNotificationEnabled()) {
            // Scheduled from the stored day and time, and only while summary notifications are
            // enabled.
            reminderScheduler.schedule(this, reminderScheduler.getDayAndTime(this), false);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Uses the same two process checks as onCreate, so the component exists in every process
        // where getZaComponent is called later.
        if (SBMClient.isAuxiliaryProcess() || UrlReputationSdk.isServiceProcess()) {
            return;
        }

        initComponent();
    }

    public LogReport buildApplicationInfo() {
        LogReport report = new LogReport(LogSection.APPLICATION_INFO)
                .setTitle("Application Info")
                .addField("Device name", deviceInfo.getDeviceInfo())
                .addField("Android version", Build.VERSION.SDK_INT)
                .addField("Vendor", AppHelper.getCountryName(2));

        // A NameNotFoundException drops only the version field, and the report still comes back
        // with its other fields.
        try {
            report.addField("App version",
                    settings.getVersionNameWithCode() + (AppHelper.isDisabled() ? " QA" : ""));
        } catch (PackageManager.NameNotFoundException e) {
            FileLogger.warn("Failed to log application version");
        }

        return report;
    }

    public ApplicationComponent getZaComponent() {
        return Preconditions.checkNotNull(component, "zaComponent");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // In the auxiliary process the check short-circuits and initUrlReputation is never called.
        // In the URL reputation service process it initialises that SDK and returns true, which
        // ends startup.
        if (SBMClient.isAuxiliaryProcess() || initUrlReputation()) {
            return;
        }

        // Injection must come before initStartup, which calls installReferrerManager, and before
        // every other use of the fields.
        getZaComponent().injectZaApplication(this);
        appContext = getApplicationContext();

        initStartup();

        FileLogger.info("ZaApplication - onCreate");
        sessionManager.start();

        runFirstLaunchSetup();
        initializer.init();
        // The marketing SDK starts with the app; its activity hooks report app open/close and notification taps.
        D360Sdk.initialize(new D360Options(getString(R.string.d360_app_id), getString(R.string.d360_api_key)), this);
        // Its pushes that name no channel go to the app's info channel (channels exist from API 26).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            D360Sdk.getPushService().setDefaultNotificationChannel(getSystemService(NotificationManager.class).getNotificationChannel("info_id"));
        }
        registerActivityLifecycleCallbacks(new D360ActivityLifecycleCallbacks());
        checkForAppUpdate();
        appUpdateChecker.scheduleFirstRoutine();
        // Needs appContext, dataStore and urlFilteringManager, all set by this point.
        deviceInfo.checkLicenseUpdate(appContext, dataStore, urlFilteringManager);
        updateNotifications();
        logApplicationInfo();

        if (AppHelper.getSdkVersion() < Build.VERSION_CODES.O) {
            backgroundManager.refreshTpl();
        }

        final boolean isOreoOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        // A missing key reads as true, so the service below starts only after SHOULD_SHOW_TUTORIAL
        // has been stored as false.
        final boolean showTutorial = preferences.getBoolean(PreferenceKeys.SHOULD_SHOW_TUTORIAL, true);

        // All three must hold: API 26 or higher, tutorial flag false, and an active license.
        if (isOreoOrAbove && !showTutorial && deviceInfo.isLicenseActive()) {
            foregroundService.start(appContext, notifications);
        }

        backgroundManager.initModules(true);

        // The migration runs after all startup steps that read preferences, and the stored version
        // is updated after it.
        workScheduler.migrate();
        settings.updateStoredVersion();
    }
}
