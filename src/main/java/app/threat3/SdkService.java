/*
 * Owns the SDK client: it drives initialization with one retry, publishes the outcome through a
 * BehaviorSubject and switches detection on or off with the lifecycle. The constructor loads the
 * persisted first-auth flag, resets the static status, builds the client with authorization and
 * logging callbacks, and enables detection. init calls client.initialize unless the consent page
 * is still pending. The authorization callback then either records success, or schedules a retry
 * that leads to failure status -1 once the retry also fails. The static fields are shared, so
 * constructing a new instance resets them for all callers.
 */
package app.threat3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrino.zonealarm.mobilesecurity.Logger.LogSection;
import com.gallarix.sdk.SBMClient;
import com.gallarix.sdk.SBMEventResult;
import com.gallarix.sdk.details.SBMRisk;

import io.reactivex.Observable;

import alerts.AppHelper;
import app.callback.ContextListener;
import app.callback.InitializableModule;
import app.logging.FileLogger;
import app.logging.LogReport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

public class SdkService implements InitializableModule, ContextListener {

    /**
     * Static and loaded from preferences in the constructor; once true and persisted, it stays
     * true across later failed inits.
     */
    private static boolean firstAuthSucceeded;

    /**
     * A BehaviorSubject, so a late subscriber at once receives the latest init outcome.
     */
    private Subject<Boolean> initStateSubject;

    // 0: not initialized yet, 1: initialized, -1: failed after all retries
    private static int sdkInitStatus;

    private final SBMClient client;
    private int retryCount = 1;
    private SharedPreferences preferences;
    private AppHelper reportLogger;

    public SdkService(SharedPreferences preferences, AppHelper reportLogger, Context context) {

        this.preferences = preferences;
        this.reportLogger = reportLogger;

        initStateSubject = BehaviorSubject.create();
        // Reads the value that markFirstAuthSucceeded persists.
        firstAuthSucceeded = preferences.getBoolean("authentication_success_first_time", false);

        sdkInitStatus = 0;
        retryCount = 1;

        client = createClient(context);

        // This has to run after createClient, because it calls setters on the client.
        setDetectionEnabled(true);
    }

    private SBMClient createClient(Context context) {

        return new SBMClient.Builder(context, "SDK_API_KEY_PLACEHOLDER")
                .setAuthorizationCallback(this::onAuthorizationResult)
                .setLoggerCallback(SdkService::onSdkLog)
                .build();
    }

    private void onInitFailed() {
        FileLogger.info("SDK has failed to initialize (exceed max tries), " + client.getVersion());
        sdkInitStatus = -1;
        // Resetting the count gives the next init cycle its own retry.
        retryCount = 1;
        initStateSubject.onNext(false);
    }

    private void onInitSucceeded() {
        FileLogger.info("SDK init succeeded, " + client.getVersion());
        sdkInitStatus = 1;
        //remember the first successful authentication
        if (!isFirstAuthDone()) {
            // Persisted only the first time, so later successes skip the preferences write.
            markFirstAuthSucceeded();
        }
        initStateSubject.onNext(true);
    }

    public static int getInitStatus() {
        return sdkInitStatus;
    }

    private void onAuthorizationResult(boolean success, SBMEventResult sbmEventResult) {
        FileLogger.info(String.format("SDK success: %s, sbmEventResult: %s", success, sbmEventResult));
        if (success) {
            onInitSucceeded();
        } else {
            scheduleRetry(retryCount);
        }
    }

    private static void onSdkLog(int level, String message) {
        String msg = "SDK Log: " + message;

        // Level 0 goes to info, 1 to warn, and 2 to error plus a non-fatal report; any other level
        // logs a warning without the SDK message.
        switch (level) {
            case 0:
                FileLogger.info(msg);
                break;
            case 1:
                FileLogger.warn(msg);
                break;
            case 2:
                FileLogger.error(msg);
                AppHelper.logNonFatal(msg);
                break;
            default:
                FileLogger.warn("Error log - unknown sdk log level type");
        }
    }

    /**
     * The timer's emitted value is ignored; only the delay matters.
     */
    private void retryInit(Long aLong) {
        FileLogger.info("Try to initialize sdk again. Try number " + retryCount);
        init();
    }

    private void markFirstAuthSucceeded() {
        preferences.edit().putBoolean("authentication_success_first_time", true).commit();
        firstAuthSucceeded = true;
    }


    private void scheduleRetry(int retryCount) {
        // retryCount starts at 1. The first failure schedules a retry and raises it to 2, and a
        // second failure calls onInitFailed, so there are two initialize attempts in all.
        if (retryCount >= 2) {
            onInitFailed();
            return;
        }
        this.retryCount++;
        // The retry runs on the io scheduler about two seconds later, off the thread that reported
        // the failure.
        Observable.timer(2L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(this::retryInit);
    }

    @Override
    public void onStart(Context context) {
        setDetectionEnabled(true);
    }

    @Override
    public void onStop(Context context) {
        setDetectionEnabled(false);
    }

    public SBMClient getClient() {
        return client;
    }

    @Override
    public Observable<Boolean> getObservable() {
        return initStateSubject;
    }

    public LogReport buildReport() {
        LogReport logReport = new LogReport(LogSection.SDK_CLIENT)
                .setTitle("Sdk");
        if (client == null) {
            logReport.addField("Version", "SDK has not been initialized yet");
        } else {
            logReport.addField("Version", client.getVersion());
            // Shown as enabled when the apps detection setting is 0, which is the value
            // setDetectionEnabled(true) sets.
            logReport.addField("Enabled", client.getAppsDetectionSettings() == 0);
        }
        return logReport;
    }

    @Override
    public boolean hasInitFinished() {
        // Reports whether the first authentication ever succeeded, not the outcome of the current
        // init.
        return firstAuthSucceeded;
    }

    public List<SBMRisk> getRisks(String module) {
        List<SBMRisk> risks;
        try {
            risks = client.getRisks();
        } catch (Exception e) {
            FileLogger.warn(module, e);
            // The message gets the module name and ": " as a prefix only when the module is
            // non-empty; for example, "DeviceSettingsChecker: " followed by the exception message.
            AppHelper.logNonFatal(module + (TextUtils.isEmpty(module) ? "" : ": ") + e.getMessage());
            // On failure, callers get an empty list instead of an exception.
            risks = new ArrayList<>();
        }
        return risks;
    }

    @Override
    public void init() {
        // While the consent page is still to be shown the client is not initialized, and observers
        // receive false at once.
        if (!reportLogger.shouldShowClientConsentPage()) {
            FileLogger.info("SDK init start, sdk version = " + client.getVersion());
            // The status returns to 0 before each attempt, so a retry after -1 clears the failed
            // state.
            sdkInitStatus = 0;
            client.initialize();
        } else {
            initStateSubject.onNext(false); //with consent page display init state is false
            FileLogger.info("start sdk after user agreed to send data (consent page)");
        }
    }

    public boolean isFirstScanCompleted() {
        boolean isFirstScanCompleted;

        try {
            isFirstScanCompleted = client.isFirstScanCompleted();
        } catch (Exception e) {
            // Any exception from the client counts as the first scan not being completed.
            isFirstScanCompleted = false;
        }

        return isFirstScanCompleted;
    }

    public boolean isFirstAuthDone() {
        return firstAuthSucceeded;
    }

    public void setDetectionEnabled(boolean newDetectionEnable) {
        FileLogger.info("SDK " + (newDetectionEnable ? "enabled" : "disabled"));
        if (newDetectionEnable) {
            // Enabling sets networks, apps and device detection to 4, 0 and 0; disabling sets all
            // three to 1.
            client.setNetworksDetectionSettings(4);
            client.setAppsDetectionSettings(0);
            client.setDeviceDetectionSettings(0);
        } else {
            client.setNetworksDetectionSettings(1);
            client.setAppsDetectionSettings(1);
            client.setDeviceDetectionSettings(1);
        }
    }

    @Override
    public boolean shouldTryInitAgain() {
        // True only after both attempts have failed and before the next init resets the status.
        return sdkInitStatus == -1;
    }

    @Override
    public String getName() {
        return "SDK Service";
    }
}
