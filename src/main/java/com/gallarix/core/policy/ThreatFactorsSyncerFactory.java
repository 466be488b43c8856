/*
 * Dagger-style factory for ThreatFactorsSyncer that holds a Provider for each of the seven
 * constructor dependencies. get() resolves every provider at call time and passes the values to
 * newInstance. create builds the factory from providers, and newInstance builds the syncer from
 * values already resolved. The argument order in newInstance matches the ThreatFactorsSyncer
 * constructor: serializer, preferences, server API, ODD analyzer, tracker, indicator collector and
 * store. Adding or reordering a dependency means changing the field, the constructor, get(),
 * create and newInstance together.
 */
package com.gallarix.core.policy;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.ITrackerUtils;
import com.gallarix.core.server.apis.IThreatFactorsServerApiMethod;
import dagger.internal.Factory;
import indicators.DeviceIndicatorCollector;
import factors.AppThreatFactorsUtils;
import policy.json.JsonMapper;
import javax.inject.Provider;

public final class ThreatFactorsSyncerFactory implements Factory<ThreatFactorsSyncer> {
  private final Provider<JsonMapper> jsonSerializerProvider;

  private final Provider<DevicePreferences> prefsManagerProvider;

  private final Provider<IThreatFactorsServerApiMethod> serverApiProvider;

  private final Provider<OddYaraDownloader> oddAnalyzerProvider;

  private final Provider<ITrackerUtils> trackerUtilsProvider;

  private final Provider<DeviceIndicatorCollector> indicatorCollectorProvider;

  private final Provider<AppThreatFactorsUtils> threatFactorsStoreProvider;

  public ThreatFactorsSyncerFactory(
      Provider<JsonMapper> jsonSerializerProvider,
      Provider<DevicePreferences> prefsManagerProvider,
      Provider<IThreatFactorsServerApiMethod> serverApiProvider,
      Provider<OddYaraDownloader> oddAnalyzerProvider,
      Provider<ITrackerUtils> trackerUtilsProvider,
      Provider<DeviceIndicatorCollector> indicatorCollectorProvider,
      Provider<AppThreatFactorsUtils> threatFactorsStoreProvider) {
    this.jsonSerializerProvider = jsonSerializerProvider;
    this.prefsManagerProvider = prefsManagerProvider;
    this.serverApiProvider = serverApiProvider;
    this.oddAnalyzerProvider = oddAnalyzerProvider;
    this.trackerUtilsProvider = trackerUtilsProvider;
    this.indicatorCollectorProvider = indicatorCollectorProvider;
    this.threatFactorsStoreProvider = threatFactorsStoreProvider;
  }

  @Override
  public ThreatFactorsSyncer get() {
    return newInstance(
        jsonSerializerProvider.get(),
        prefsManagerProvider.get(),
        serverApiProvider.get(),
        oddAnalyzerProvider.get(),
        trackerUtilsProvider.get(),
        indicatorCollectorProvider.get(),
        threatFactorsStoreProvider.get());
  }

  /**
   * Static entry point that only wraps the given providers; nothing is resolved until get() is
   * called.
   */
  public static ThreatFactorsSyncerFactory create(
      Provider<JsonMapper> jsonSerializerProvider,

      Provider<DevicePreferences> prefsManagerProvider,

      Provider<IThreatFactorsServerApiMethod> serverApiProvider,

      Provider<OddYaraDownloader> oddAnalyzerProvider,

      Provider<ITrackerUtils> trackerUtilsProvider,

      Provider<DeviceIndicatorCollector> indicatorCollectorProvider,

      Provider<AppThreatFactorsUtils> threatFactorsStoreProvider) {
    return new ThreatFactorsSyncerFactory(
        jsonSerializerProvider,
        prefsManagerProvider,
        serverApiProvider,
        oddAnalyzerProvider,
        trackerUtilsProvider,
        indicatorCollectorProvider,
        threatFactorsStoreProvider);
  }

  /**
   * Builds a syncer directly from resolved dependencies, skipping the providers.
   */
  public static ThreatFactorsSyncer newInstance(
      JsonMapper jsonSerializer,
      DevicePreferences prefsManager,
      IThreatFactorsServerApiMethod serverApi,
      OddYaraDownloader oddAnalyzer,
      ITrackerUtils trackerUtils,
      DeviceIndicatorCollector indicatorCollector,
      AppThreatFactorsUtils threatFactorsStore) {
    return new ThreatFactorsSyncer(
        jsonSerializer,
        prefsManager,
        serverApi,
        oddAnalyzer,
        trackerUtils,
        indicatorCollector,
        threatFactorsStore);
  }
}
