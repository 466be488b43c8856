/*
 * Dagger MembersInjector that fills the package-private fields of ConnectivityChangeWorker from
 * eleven providers. injectMembers first sets the base worker's WorkManagerInMemoryTracker through
 * BaseWorkerMembersInjector, then calls the ten static inject methods. Each static method assigns
 * exactly one field and can also be called on its own with a ready value. Provider values are
 * fetched at injection time, not when the injector is created.
 */
package com.gallarix.core.components.work_manager.worker;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import app.wifi.DetectionListener;
import app.wifi.MitmScheduler;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.common.work.BaseWorkerMembersInjector;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import com.gallarix.core.server.LocalServerService;
import dagger.MembersInjector;

import ui.ConnectivityReporter;

import javax.inject.Provider;

import tracking.WorkManagerInMemoryTracker;

public final class ConnectivityChangeWorker_MembersInjector implements MembersInjector<ConnectivityChangeWorker> {
    /**
     * Serves the field declared in the base worker class; ConnectivityChangeWorker itself declares
     * no tracker field.
     */
    private final Provider<WorkManagerInMemoryTracker> workManagerInMemoryTrackerProvider;
    private final Provider<Utils> utilsProvider;
    private final Provider<DevicePreferences> persistenceProvider;
    private final Provider<NetworkUtils> networkUtilsProvider;
    private final Provider<ConnectivityManager> connectivityManagerProvider;
    private final Provider<MitmScheduler> wifiMitmManagerProvider;
    private final Provider<RetryMsgQueueScheduler> retrySendMsgManagerProvider;
    private final Provider<ConnectivityReporter> connectivityUpdateManagerProvider;
    private final Provider<LocalServerService> localServerServiceProvider;
    private final Provider<DetectionListener> realTimeReportUtilsProvider;
    private final Provider<WifiManager> wifiManagerProvider;

    /**
     * Every parameter is a Provider of a different type, so a misordered argument fails to compile
     * instead of wiring the wrong object.
     */
    public ConnectivityChangeWorker_MembersInjector(Provider<WorkManagerInMemoryTracker> workManagerInMemoryTrackerProvider, Provider<Utils> utilsProvider, Provider<DevicePreferences> persistenceProvider, Provider<NetworkUtils> networkUtilsProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<MitmScheduler> wifiMitmManagerProvider, Provider<RetryMsgQueueScheduler> retrySendMsgManagerProvider, Provider<ConnectivityReporter> connectivityUpdateManagerProvider, Provider<LocalServerService> localServerServiceProvider, Provider<DetectionListener> realTimeReportUtilsProvider, Provider<WifiManager> wifiManagerProvider) {
        this.workManagerInMemoryTrackerProvider = workManagerInMemoryTrackerProvider;
        this.utilsProvider = utilsProvider;
        this.persistenceProvider = persistenceProvider;
        this.networkUtilsProvider = networkUtilsProvider;
        this.connectivityManagerProvider = connectivityManagerProvider;
        this.wifiMitmManagerProvider = wifiMitmManagerProvider;
        this.retrySendMsgManagerProvider = retrySendMsgManagerProvider;
        this.connectivityUpdateManagerProvider = connectivityUpdateManagerProvider;
        this.localServerServiceProvider = localServerServiceProvider;
        this.realTimeReportUtilsProvider = realTimeReportUtilsProvider;
        this.wifiManagerProvider = wifiManagerProvider;
    }

    /**
     * Returns the interface type, so callers depend only on MembersInjector and not on this
     * concrete class.
     */
    public static MembersInjector<ConnectivityChangeWorker> create(Provider<WorkManagerInMemoryTracker> workManagerInMemoryTrackerProvider, Provider<Utils> utilsProvider, Provider<DevicePreferences> persistenceProvider, Provider<NetworkUtils> networkUtilsProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<MitmScheduler> wifiMitmManagerProvider, Provider<RetryMsgQueueScheduler> retrySendMsgManagerProvider, Provider<ConnectivityReporter> connectivityUpdateManagerProvider, Provider<LocalServerService> localServerServiceProvider, Provider<DetectionListener> realTimeReportUtilsProvider, Provider<WifiManager> wifiManagerProvider) {
        return new ConnectivityChangeWorker_MembersInjector(workManagerInMemoryTrackerProvider, utilsProvider, persistenceProvider, networkUtilsProvider, connectivityManagerProvider, wifiMitmManagerProvider, retrySendMsgManagerProvider, connectivityUpdateManagerProvider, localServerServiceProvider, realTimeReportUtilsProvider, wifiManagerProvider);
    }

    /**
     * Each provider's get() is called exactly once per injected worker. Each worker therefore
     * receives whatever instances the providers hand out at that moment, shared or new depending
     * on their scope.
     */
    @Override
    public void injectMembers(ConnectivityChangeWorker instance) {
        // Goes through BaseWorkerMembersInjector because the tracker field belongs to the base
        // class rather than to this worker.
        BaseWorkerMembersInjector.injectWorkManagerInMemoryTracker(instance, workManagerInMemoryTrackerProvider.get());
        injectUtils(instance, utilsProvider.get());
        injectPersistence(instance, persistenceProvider.get());
        injectNetworkUtils(instance, networkUtilsProvider.get());
        injectConnectivityManager(instance, connectivityManagerProvider.get());
        injectWifiMitmManager(instance, wifiMitmManagerProvider.get());
        injectRetrySendMsgManager(instance, retrySendMsgManagerProvider.get());
        injectConnectivityUpdateManager(instance, connectivityUpdateManagerProvider.get());
        injectLocalServerService(instance, localServerServiceProvider.get());
        injectRealTimeReportUtils(instance, realTimeReportUtilsProvider.get());
        injectWifiManager(instance, wifiManagerProvider.get());
    }

    /**
     * A plain field write. It compiles only because the worker's fields are package-private and
     * both classes share a package.
     */
    public static void injectUtils(ConnectivityChangeWorker instance, Utils utils) {
        instance.utils = utils;
    }

    /**
     * This is the DevicePreferences instance that doWork reads the last network from and writes it
     * back to.
     */
    public static void injectPersistence(ConnectivityChangeWorker instance, DevicePreferences persistence) {
        instance.persistence = persistence;
    }

    public static void injectNetworkUtils(ConnectivityChangeWorker instance, NetworkUtils networkUtils) {
        instance.networkUtils = networkUtils;
    }

    /**
     * doWork reads the active network from this ConnectivityManager; enableMitm and the retry
     * calls depend on other fields.
     */
    public static void injectConnectivityManager(ConnectivityChangeWorker instance, ConnectivityManager connectivityManager) {
        instance.connectivityManager = connectivityManager;
    }

    /**
     * The MitmScheduler goes into the field wifiMitmManager, which enableMitm uses to start or
     * stop the checks.
     */
    public static void injectWifiMitmManager(ConnectivityChangeWorker instance, MitmScheduler wifiMitmManager) {
        instance.wifiMitmManager = wifiMitmManager;
    }

    /**
     * The RetryMsgQueueScheduler lands in retrySendMsgManager, which is used both by
     * runIfConnected and by the post-disconnect retry.
     */
    public static void injectRetrySendMsgManager(ConnectivityChangeWorker instance, RetryMsgQueueScheduler retrySendMsgManager) {
        instance.retrySendMsgManager = retrySendMsgManager;
    }

    /**
     * The ConnectivityReporter goes into the field connectivityUpdateManager, which updateStatus
     * uses to report a changed network type.
     */
    public static void injectConnectivityUpdateManager(ConnectivityChangeWorker instance, ConnectivityReporter connectivityUpdateManager) {
        instance.connectivityUpdateManager = connectivityUpdateManager;
    }

    public static void injectLocalServerService(ConnectivityChangeWorker instance, LocalServerService localServerService) {
        instance.localServerService = localServerService;
    }

    /**
     * The DetectionListener is stored as realTimeReportUtils and receives network-changed,
     * check-complete and SSID callbacks from the worker.
     */
    public static void injectRealTimeReportUtils(ConnectivityChangeWorker instance, DetectionListener realTimeReportUtils) {
        instance.realTimeReportUtils = realTimeReportUtils;
    }

    /**
     * This is the last assignment. After it, every field that doWork and its helpers read is set,
     * as long as no provider returned null.
     */
    public static void injectWifiManager(ConnectivityChangeWorker instance, WifiManager wifiManager) {
        instance.wifiManager = wifiManager;
    }
}
