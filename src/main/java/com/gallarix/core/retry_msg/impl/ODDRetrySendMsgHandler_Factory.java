/*
 * Dagger factory for ODDRetrySendMsgHandler, whose constructor is package-private, so this factory
 * has to live in the same package. Each call to get builds a new handler. Three dependencies are
 * resolved at that moment, but the threat-factors dependency is passed on as a Provider and is
 * only resolved when a download refreshes the factors.
 */
package com.gallarix.core.retry_msg.impl;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.policy.OddYaraDownloader;
import com.gallarix.core.server.LocalServerService;
import dagger.internal.Factory;

import javax.inject.Provider;

import factors.AppThreatFactorsUtils;

/**
 * Each field is a Provider, so nothing is resolved until get is called.
 */
public final class ODDRetrySendMsgHandler_Factory implements Factory<ODDRetrySendMsgHandler> {
  private final Provider<OddYaraDownloader> oddApiProvider;

  private final Provider<DevicePreferences> persistenceProvider;

  private final Provider<AppThreatFactorsUtils> appThreatFactorsUtilsProvider;

  private final Provider<LocalServerService> localServerServiceProvider;

  public ODDRetrySendMsgHandler_Factory(
      Provider<OddYaraDownloader> oddApiProvider,
      Provider<DevicePreferences> persistenceProvider,
      Provider<AppThreatFactorsUtils> appThreatFactorsUtilsProvider,
      Provider<LocalServerService> localServerServiceProvider) {
    this.oddApiProvider = oddApiProvider;
    this.persistenceProvider = persistenceProvider;
    this.appThreatFactorsUtilsProvider = appThreatFactorsUtilsProvider;
    this.localServerServiceProvider = localServerServiceProvider;
  }

  public static ODDRetrySendMsgHandler_Factory create(
      Provider<OddYaraDownloader> oddApiProvider,
      Provider<DevicePreferences> persistenceProvider,
      Provider<AppThreatFactorsUtils> appThreatFactorsUtilsProvider,
      Provider<LocalServerService> localServerServiceProvider) {
    return new ODDRetrySendMsgHandler_Factory(
        oddApiProvider, persistenceProvider, appThreatFactorsUtilsProvider, localServerServiceProvider);
  }

  /**
   * Takes the threat-factors Provider itself, not an instance, to match the handler's constructor.
   */
  public static ODDRetrySendMsgHandler newInstance(
      OddYaraDownloader oddApi, DevicePreferences persistence,
      Provider<AppThreatFactorsUtils> appThreatFactorsUtilsProvider,
      LocalServerService localServerService) {
    return new ODDRetrySendMsgHandler(oddApi, persistence, appThreatFactorsUtilsProvider, localServerService);
  }

  @Override
  public ODDRetrySendMsgHandler get() {
    // The threat-factors provider is passed through unresolved, while the other three are resolved
    // by calling get.
    return newInstance(oddApiProvider.get(), persistenceProvider.get(),
			appThreatFactorsUtilsProvider, localServerServiceProvider.get());
  }
}
