/*
 * Builds ScanController instances for the dependency graph. get() creates a controller with the
 * no-argument constructor and fills its six dependency fields through ScanControllerInjector,
 * reading each provider once per call. Each get() yields a separate controller with its own
 * listener map, started flag and context, so trackers registered on one instance never receive
 * events handled by another.
 */
package com.gallarix.sdk;

import app.deviceproperties.DevicePropertiesReporter;
import app.prefs.PreferencesStore;
import app.rootdetection.RootDetectionScheduler;
import app.scan.work.AppListScheduler;
import app.wifi.MitmScheduler;

import dagger.internal.Factory;

import ui.EventRelay;

import javax.inject.Provider;

public final class ScanControllerFactory implements Factory<ScanController> {

    private final Provider<PreferencesStore> settingsProvider;

    private final Provider<MitmScheduler> policyManagerProvider;

    private final Provider<RootDetectionScheduler> rootDetectorProvider;

    private final Provider<DevicePropertiesReporter> networkDetectorProvider;

    private final Provider<AppListScheduler> appDetectorProvider;

    private final Provider<EventRelay> workNotifierProvider;

    public ScanControllerFactory(Provider<PreferencesStore> settingsProvider,
                                 Provider<MitmScheduler> policyManagerProvider, Provider<RootDetectionScheduler> rootDetectorProvider,
                                 Provider<DevicePropertiesReporter> networkDetectorProvider, Provider<AppListScheduler> appDetectorProvider,
                                 Provider<EventRelay> workNotifierProvider) {
        this.settingsProvider = settingsProvider;
        this.policyManagerProvider = policyManagerProvider;
        this.rootDetectorProvider = rootDetectorProvider;
        this.networkDetectorProvider = networkDetectorProvider;
        this.appDetectorProvider = appDetectorProvider;
        this.workNotifierProvider = workNotifierProvider;
    }

    /**
     * Every dependency of the result is null; startScan uses workNotifier and settings before
     * anything else, so it needs injection first.
     */
    public static ScanController newInstance() {
        return new ScanController();
    }

    @Override
    public ScanController get() {
        ScanController instance = ScanControllerFactory.newInstance();
        ScanControllerInjector.injectSettings(instance, settingsProvider.get());
        ScanControllerInjector.injectPolicyManager(instance, policyManagerProvider.get());
        ScanControllerInjector.injectRootDetector(instance, rootDetectorProvider.get());
        ScanControllerInjector.injectNetworkDetector(instance, networkDetectorProvider.get());
        ScanControllerInjector.injectAppDetector(instance, appDetectorProvider.get());
        // workNotifier must be set here because registerContext subscribes through it on the first
        // scan.
        ScanControllerInjector.injectWorkNotifier(instance, workNotifierProvider.get());
        return instance;
    }

    /**
     * Keeps the providers without calling them; dependencies are created only in get().
     */
    public static ScanControllerFactory create(Provider<PreferencesStore> settingsProvider,
                                               Provider<MitmScheduler> policyManagerProvider, Provider<RootDetectionScheduler> rootDetectorProvider,
                                               Provider<DevicePropertiesReporter> networkDetectorProvider, Provider<AppListScheduler> appDetectorProvider,
                                               Provider<EventRelay> workNotifierProvider) {
        return new ScanControllerFactory(settingsProvider, policyManagerProvider, rootDetectorProvider,
                networkDetectorProvider, appDetectorProvider, workNotifierProvider);
    }
}
