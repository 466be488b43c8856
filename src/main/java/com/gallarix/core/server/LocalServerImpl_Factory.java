/*
 * Builds LocalServerImpl from sixteen providers, one for each constructor argument. The
 * constructor and create only store the providers, and nothing is resolved until get is called.
 * get asks each provider for a value once and passes the values to newInstance in the
 * constructor's parameter order. newInstance is a plain static wrapper around the constructor for
 * callers that already hold the dependencies. get never caches its result, so each call yields a
 * separate LocalServerImpl.
 */
package com.gallarix.core.server;

import android.content.Context;

import app.push2.AppScanner;
import clear.DataClearer;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.policy.OddYaraDownloader;
import com.gallarix.core.policy.PolicyDownloadScheduler;
import com.gallarix.core.retry_msg.DeviceMsgRetryScheduler;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import dagger.internal.Factory;
import app.deviceproperties.DevicePropertiesReporter;
import featureflags.FeatureFlags;
import javax.inject.Provider;
import app.rootdetection.RootDetectionScheduler;
import wi.SampleUploadScheduler;
import serverattributes.ServerAttributesManager;
import app.threat.ThreatManager;
import app.wifi.MitmScheduler;

/**
 * dagger.internal.Factory extends javax.inject.Provider, so this factory can itself be injected
 * wherever a Provider of LocalServerImpl is expected.
 */
public final class LocalServerImpl_Factory implements Factory<LocalServerImpl> {
  /**
   * Each field holds a source rather than a value, so its dependency is fetched again on every get
   * call; the names follow the LocalServerImpl field each one feeds, not the constructor parameter
   * name.
   */
  private final Provider<Context> contextProvider;

  /**
   * Feeds the prefs parameter, which LocalServerImpl later reads to decide whether device removal
   * runs its teardown.
   */
  private final Provider<DevicePreferences> persistenceManagerProvider;

  private final Provider<AppScanner> appListProvider;

  private final Provider<DevicePropertiesReporter> deviceInfoManagerProvider;

  /**
   * Feeds the sender parameter; the resulting scheduler's retry queue is cleared on device
   * removal.
   */
  private final Provider<RetryMsgQueueScheduler> retrySendMsgManagerProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<PolicyDownloadScheduler> policyDownloadSchedulerProvider;

  private final Provider<ServerAttributesManager> attributesManagerProvider;

  private final Provider<OddYaraDownloader> oddApiProvider;

  private final Provider<MitmScheduler> wifiMitmManagerProvider;

  private final Provider<RootDetectionScheduler> rootDetectionManagerProvider;

  private final Provider<DeviceMsgRetryScheduler> deviceMsgManagerProvider;

  private final Provider<SampleUploadScheduler> uploadSamplesManagerProvider;

  /**
   * Feeds the clearer parameter, the only dependency that LocalServerImpl keeps in a private
   * field.
   */
  private final Provider<DataClearer> clearDataManagerProvider;

  /**
   * Supplies the FeatureFlags object that LocalServerImpl uses to turn the BlueBorne setting off.
   */
  private final Provider<FeatureFlags> blueBorneHandlerProvider;

  /**
   * Feeds the ThreatManager whose threats are cleared on device removal.
   */
  private final Provider<ThreatManager> malwareDetectionProvider;

  public LocalServerImpl_Factory(
      Provider<Context> contextProvider,
      Provider<DevicePreferences> persistenceManagerProvider,
      Provider<AppScanner> appListProvider,
      Provider<DevicePropertiesReporter> deviceInfoManagerProvider,
      Provider<RetryMsgQueueScheduler> retrySendMsgManagerProvider,
      Provider<Utils> utilsProvider,
      Provider<PolicyDownloadScheduler> policyDownloadSchedulerProvider,
      Provider<ServerAttributesManager> attributesManagerProvider,
      Provider<OddYaraDownloader> oddApiProvider,
      Provider<MitmScheduler> wifiMitmManagerProvider,
      Provider<RootDetectionScheduler> rootDetectionManagerProvider,
      Provider<DeviceMsgRetryScheduler> deviceMsgManagerProvider,
      Provider<SampleUploadScheduler> uploadSamplesManagerProvider,
      Provider<DataClearer> clearDataManagerProvider,
      Provider<FeatureFlags> blueBorneHandlerProvider,
      Provider<ThreatManager> malwareDetectionProvider) {
    // Stores the providers without calling them, so building the factory constructs no dependency;
    // a null provider would only fail later, inside get.
    this.contextProvider = contextProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.appListProvider = appListProvider;
    this.deviceInfoManagerProvider = deviceInfoManagerProvider;
    this.retrySendMsgManagerProvider = retrySendMsgManagerProvider;
    this.utilsProvider = utilsProvider;
    this.policyDownloadSchedulerProvider = policyDownloadSchedulerProvider;
    this.attributesManagerProvider = attributesManagerProvider;
    this.oddApiProvider = oddApiProvider;
    this.wifiMitmManagerProvider = wifiMitmManagerProvider;
    this.rootDetectionManagerProvider = rootDetectionManagerProvider;
    this.deviceMsgManagerProvider = deviceMsgManagerProvider;
    this.uploadSamplesManagerProvider = uploadSamplesManagerProvider;
    this.clearDataManagerProvider = clearDataManagerProvider;
    this.blueBorneHandlerProvider = blueBorneHandlerProvider;
    this.malwareDetectionProvider = malwareDetectionProvider;
  }

  @Override
  public LocalServerImpl get() {
    // Resolves the providers left to right and builds a fresh instance each time; if one provider
    // throws, the later ones are not called and no LocalServerImpl is created. Every parameter
    // type is distinct, so a swapped pair of arguments would not compile.
    return newInstance(
        contextProvider.get(),
        persistenceManagerProvider.get(),
        appListProvider.get(),
        deviceInfoManagerProvider.get(),
        retrySendMsgManagerProvider.get(),
        utilsProvider.get(),
        policyDownloadSchedulerProvider.get(),
        attributesManagerProvider.get(),
        oddApiProvider.get(),
        wifiMitmManagerProvider.get(),
        rootDetectionManagerProvider.get(),
        deviceMsgManagerProvider.get(),
        uploadSamplesManagerProvider.get(),
        clearDataManagerProvider.get(),
        blueBorneHandlerProvider.get(),
        malwareDetectionProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it returns a new factory holding the given
   * providers.
   */
  public static LocalServerImpl_Factory create(
      Provider<Context> contextProvider,
      Provider<DevicePreferences> persistenceManagerProvider,
      Provider<AppScanner> appListProvider,
      Provider<DevicePropertiesReporter> deviceInfoManagerProvider,
      Provider<RetryMsgQueueScheduler> retrySendMsgManagerProvider,
      Provider<Utils> utilsProvider,
      Provider<PolicyDownloadScheduler> policyDownloadSchedulerProvider,
      Provider<ServerAttributesManager> attributesManagerProvider,
      Provider<OddYaraDownloader> oddApiProvider,
      Provider<MitmScheduler> wifiMitmManagerProvider,
      Provider<RootDetectionScheduler> rootDetectionManagerProvider,
      Provider<DeviceMsgRetryScheduler> deviceMsgManagerProvider,
      Provider<SampleUploadScheduler> uploadSamplesManagerProvider,
      Provider<DataClearer> clearDataManagerProvider,
      Provider<FeatureFlags> blueBorneHandlerProvider,
      Provider<ThreatManager> malwareDetectionProvider) {
    return new LocalServerImpl_Factory(
        contextProvider,
        persistenceManagerProvider,
        appListProvider,
        deviceInfoManagerProvider,
        retrySendMsgManagerProvider,
        utilsProvider,
        policyDownloadSchedulerProvider,
        attributesManagerProvider,
        oddApiProvider,
        wifiMitmManagerProvider,
        rootDetectionManagerProvider,
        deviceMsgManagerProvider,
        uploadSamplesManagerProvider,
        clearDataManagerProvider,
        blueBorneHandlerProvider,
        malwareDetectionProvider);
  }

  /**
   * Builds LocalServerImpl directly from ready values. This is the path get takes after resolving
   * its providers, and it also lets callers construct an instance with no providers at all.
   */
  public static LocalServerImpl newInstance(
      Context context,
      DevicePreferences prefs,
      AppScanner appList,
      DevicePropertiesReporter deviceInfoManager,
      RetryMsgQueueScheduler sender,
      Utils utils,
      PolicyDownloadScheduler policyDownloadScheduler,
      ServerAttributesManager attributesManager,
      OddYaraDownloader oddApi,
      MitmScheduler mitmMgr,
      RootDetectionScheduler rootDetectionMgr,
      DeviceMsgRetryScheduler deviceMsgMgr,
      SampleUploadScheduler sampleUploader,
      DataClearer clearer,
      FeatureFlags blueBorneHandler,
      ThreatManager malwareDetection) {
    // Passes every argument straight through; any checking is left to LocalServerImpl, whose
    // constructor only assigns fields.
    return new LocalServerImpl(
        context,
        prefs,
        appList,
        deviceInfoManager,
        sender,
        utils,
        policyDownloadScheduler,
        attributesManager,
        oddApi,
        mitmMgr,
        rootDetectionMgr,
        deviceMsgMgr,
        sampleUploader,
        clearer,
        blueBorneHandler,
        malwareDetection);
  }
}
