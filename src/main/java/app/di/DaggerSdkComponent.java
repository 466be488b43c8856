package app.di;

import android.content.Context;
import app.connection.state.ConnectionStateSource;
import app.dex.LoadDexJob_Factory;
import app.di2.CoreComponent;
import app.jobs.JobHandlerFactory;
import app.jobs.JobHandlerFactoryFactory;
import app.jobs2.DeviceMsgQueueJobHandlerFactory;
import app.jobs2.RetryMsgQueueJobHandlerFactory;
import app.keepalive.KeepAliveJob_Factory;
import app.keepalive.KeepAliveManager;
import app.keepalive.KeepAliveManager_Factory;
import app.network3.ServerAwareClient;
import app.prefs.PreferencesStore;
import app.prefs.PreferencesStoreFactory;
import app.push2.PushBulkCallback;
import app.remote.DeviceConfigClient;
import app.remote.DeviceConfigClientFactory;
import app.remote.PolicyClient;
import app.remote.PolicyClientFactory;
import app.remote.ServerApiClient;
import app.remote.ServerApiClientFactory;
import app.remote.ThreatFactorsClient;
import app.server.ServerResponseHandler;
import app.server.ServerResponseHandlerFactory;
import app.threat.ThreatReporter;
import app.threat.ThreatResultProcessor;
import app.threat.ThreatResultProcessorFactory;
import app.velrador.StorageScanner;
import app.velrador.StorageScannerFactory;
import app.velrador.StorageScanningManager;
import app.velrador.StorageScanningManagerFactory;
import app.velrador.VelraDorScheduler;
import app.velrador.VelraDorSchedulerFactory;
import app.wifi.DetectionListener;
import appcontext.AppContext;
import clear.AppDataCleaner;
import clear.ClearDataJobHandlerFactory;
import clear.DataClearer;
import clear.DataClearerFactory;
import clipboard.ClipboardGuardFactory;
import clipboard.ClipboardProtector;
import clipboard.ClipboardProtectorFactory;
import clipboard.LayoutChangeListenerFactory;
import clipboard.ProtectedActionCallbackFactory;
import com.gallarix.core.common.http.IHttpClient;
import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.jobs.IJobHandlerFactory;
import com.gallarix.core.common.jobs.ScheduleJobJobHandler;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.BasicThreatUtils;
import com.gallarix.core.common.utils.BasicThreatUtils_Factory;
import com.gallarix.core.common.utils.INotificationHelperUtil;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.IThreatUtils;
import com.gallarix.core.common.utils.ITrackerUtils;
import com.gallarix.core.common.utils.PolicyUtils;
import com.gallarix.core.common.utils.PolicyUtils_Factory;
import com.gallarix.core.common.work.BaseWorker;
import com.gallarix.core.common.work.BaseWorkerMembersInjector;
import com.gallarix.core.retry_msg.RetrySendMsgHandlerFactory;
import com.gallarix.core.retry_msg.impl.GeneralRetrySendMsgHandler_Factory;
import com.gallarix.core.retry_msg.impl.ODDRetrySendMsgHandler_Factory;
import com.gallarix.core.server.LocalServerImpl;
import com.gallarix.core.server.LocalServerImpl_Factory;
import com.gallarix.core.server.LocalServerService;
import com.gallarix.core.server.apis.IClientApiMethodUtil;
import com.gallarix.core.server.apis.IDeviceConfigurationClientApiMethod;
import com.gallarix.core.server.apis.IThreatFactorsServerApiMethod;
import com.gallarix.sdk.FileScannerFactory;
import com.gallarix.sdk.GallaRixClient;
import com.gallarix.sdk.GallaRixClientInjector;
import com.gallarix.sdk.ScanControllerFactory;
import com.gallarix.sdk.impl.SdkDetectionListener;
import com.gallarix.sdk.impl.SdkNotificationHelper;
import com.gallarix.sdk.impl.SdkPushBulkCallback;
import com.gallarix.sdk.impl.SdkScanListener;
import com.gallarix.sdk.impl.SdkTrackerUtils;
import com.gallarix.sdk.impl.SdkVpnState;
import app.connection.state.ServerConnectionState;
import com.gallarix.sdk.policy.SdkPolicyDownloadWorker;
import com.gallarix.sdk.policy.SdkPolicyDownloadWorker_MembersInjector;
import com.gallarix.sdk.retry_msg.impl.DeviceConfigurationRetrySendMsgHandler_Factory;
import com.gallarix.sdk.retry_msg.impl.retry_msg.SDKRetrySendMsgHandlerFactory;
import com.gallarix.sdk.retry_msg.impl.retry_msg.SDKRetrySendMsgHandlerFactory_Factory;
import com.gallarix.sdk.work_manager.manager.SdkWorkManagerWrapper;
import com.gallarix.sdk.work_manager.manager.SdkWorkManagerWrapper_Factory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import detection.listener.ScanListener;
import device.checks.AdbEnabledCheck;
import device.checks.AppCertificateCheck;
import device.checks.DataEncryptionCheck;
import device.checks.DeveloperModeCheck;
import device.checks.HeartbleedCheck;
import device.checks.NonMarketAppsCheck;
import device.checks.QualcommLibCheck;
import device.checks.ScreenLockCheck;
import device.checks.SecurityPatchCheck;
import device.checks.SelinuxCheck;
import device.checks.StoragePermissionCheck;
import deviceconfig.DeviceConfigurationJobHandlerFactory;
import devicedata.DevicePropertyHolder;
import elbefen.OddDownloadJobHandlerFactory;
import java.util.List;
import javax.inject.Provider;
import provider.SdkProvider;
import scan.jobs.VelraDorJobFactory;
import serverattributes.ServerAttributesJobFactory;
import toggle.Switchable;
import wi.UploadSamplesJobHandlerFactory;
import workers.WorkerModule;

/**
 * SdkComponent written by hand from the tree's factories and members injectors. It builds the
 * SDK's side of the graph (its preferences store, local server, job enqueue and handlers, server
 * API clients, retry handlers, scanners and the hooks the core calls back into) and takes the core's
 * bindings from the CoreComponent it depends on. getSdkProvider() hands the SDK side to the core.
 * Bindings wrapped in DoubleCheck are single per component.
 */
public final class DaggerSdkComponent implements SdkComponent {

  private final SdkModule sdkModule;

  private final CoreComponent coreComponent;

  private final SdkProvider sdkProvider = new SdkProviderImpl();

  private Provider<PreferencesStore> preferencesStoreProvider;
  private Provider<ServerConnectionState> connectionStateProvider;
  private Provider<SdkTrackerUtils> trackerUtilsProvider;
  private Provider<SdkDetectionListener> detectionListenerProvider;
  private Provider<SdkScanListener> scanListenerProvider;
  private Provider<SdkNotificationHelper> notificationHelperProvider;
  private Provider<SdkPushBulkCallback> pushBulkCallbackProvider;
  private Provider<SdkVpnState> vpnStateProvider;
  private Provider<BasicThreatUtils> threatUtilsProvider;
  private Provider<PolicyUtils> policyUtilsProvider;
  private Provider<ServerResponseHandler> serverResponseHandlerProvider;
  private Provider<ServerApiClient> serverApiClientProvider;
  private Provider<ThreatFactorsClient> threatFactorsClientProvider;
  private Provider<DeviceConfigClient> deviceConfigClientProvider;
  private Provider<PolicyClient> policyClientProvider;
  private Provider<AppContext> appContextProvider;
  private Provider<Class<? extends BaseWorker>> workerClassProvider;
  private Provider<List<AppDataCleaner>> appDataCleanersProvider;
  private Provider<List<DevicePropertyHolder>> devicePropertyHoldersProvider;
  private Provider<DataClearer> dataClearerProvider;
  private Provider<LocalServerImpl> localServerProvider;
  private Provider<SdkWorkManagerWrapper> jobEnqueueProvider;
  private Provider<JobHandlerFactory> jobHandlerFactoryProvider;
  private Provider<SDKRetrySendMsgHandlerFactory> retrySendMsgHandlerFactoryProvider;
  private Provider<ThreatResultProcessor> threatReporterProvider;
  private Provider<StorageScanner> storageScannerProvider;
  private Provider<StorageScanningManager> storageScanningManagerProvider;
  private Provider<VelraDorScheduler> velraDorSchedulerProvider;
  private Provider<KeepAliveManager> keepAliveManagerProvider;
  private Provider<ClipboardProtector> clipboardProtectorProvider;
  // FileScanner and ScanController are package-private in com.gallarix.sdk; GallaRixClientInjector takes them as Object.
  private Provider<?> fileScannerProvider;
  private Provider<?> scanControllerProvider;
  private Provider<app.threat2.ThreatReporter> riskNotifierProvider;

  private DaggerSdkComponent(SdkModule sdkModule, CoreComponent coreComponent) {
    this.sdkModule = sdkModule;
    this.coreComponent = coreComponent;
    initialize();
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every factory gets its inputs as method references, so the order below does not matter and
   * the cycles (job enqueue and job handlers, the clipboard protector and its listeners) resolve
   * lazily.
   */
  private void initialize() {
    CoreComponent core = coreComponent;
    preferencesStoreProvider = DoubleCheck.provider(PreferencesStoreFactory.create(core::context, core::sharedPreferences, core::aes256Cipher));
    connectionStateProvider = DoubleCheck.provider(ServerConnectionState::new);
    trackerUtilsProvider = DoubleCheck.provider(SdkTrackerUtils::new);
    detectionListenerProvider = DoubleCheck.provider(SdkDetectionListener::new);
    scanListenerProvider = DoubleCheck.provider(SdkScanListener::new);
    notificationHelperProvider = DoubleCheck.provider(SdkNotificationHelper::new);
    pushBulkCallbackProvider = DoubleCheck.provider(SdkPushBulkCallback::new);
    vpnStateProvider = DoubleCheck.provider(() -> new SdkVpnState(core.context()));
    threatUtilsProvider = DoubleCheck.provider(BasicThreatUtils_Factory.create(core::databaseManager));
    policyUtilsProvider = DoubleCheck.provider(PolicyUtils_Factory.create(core::policyActionParamSync, core::mitigationRepository, core::policyApplicationSync, core::policyGroupSync, core::jsonMapper, core::threatManager, threatUtilsProvider, core::utils));
    serverResponseHandlerProvider = DoubleCheck.provider(ServerResponseHandlerFactory.create(this::connectionState, core::utils, core::authorizationTracker, this::localServerService));
    serverApiClientProvider = DoubleCheck.provider(ServerApiClientFactory.create(core::utils, preferencesStoreProvider, core::resilientHttpClient, this::trackerUtils, core::context, core::commonUtils));
    threatFactorsClientProvider = DoubleCheck.provider(() -> new ThreatFactorsClient(serverApiClientProvider.get(), core.policyGsonBuilder()));
    deviceConfigClientProvider = DoubleCheck.provider(DeviceConfigClientFactory.create(serverApiClientProvider, core::policyGsonBuilder, core::policyKeyProvider));
    policyClientProvider = DoubleCheck.provider(PolicyClientFactory.create(serverApiClientProvider, core::policyGsonBuilder, core::policyKeyProvider));
    appContextProvider = ProvideLoggerFactory.create(sdkModule);
    workerClassProvider = ProvideWorkerClassFactory.create(sdkModule);
    appDataCleanersProvider = () -> ProvideHandlerListFactory.proxyProvideHandlerList(sdkModule, core.appScanner(), core.arpPoisonDetector());
    devicePropertyHoldersProvider = this::newDevicePropertyHolders;
    dataClearerProvider = DoubleCheck.provider(DataClearerFactory.create(this::jobEnqueue, appDataCleanersProvider));
    localServerProvider = DoubleCheck.provider(LocalServerImpl_Factory.create(core::context, this::devicePreferences, core::appScanner,
        core::devicePropertiesReporter, core::retryMsgQueueScheduler, core::utils, core::policyDownloadScheduler,
        core::serverAttributesManager, core::oddYaraDownloader, core::mitmScheduler, core::rootDetectionScheduler,
        core::deviceMsgRetryScheduler, core::sampleUploadScheduler, dataClearerProvider, core::featureFlags, core::threatManager));
    jobEnqueueProvider = DoubleCheck.provider(SdkWorkManagerWrapper_Factory.create(core::context, this::devicePreferences, core::alarmManager, core::foregroundServiceUtils, this::jobHandlerFactory));
    retrySendMsgHandlerFactoryProvider = DoubleCheck.provider(SDKRetrySendMsgHandlerFactory_Factory.create(
        GeneralRetrySendMsgHandler_Factory.create(core::resilientHttpClient, core::vpnSettingsProvider),
        ODDRetrySendMsgHandler_Factory.create(core::oddYaraDownloader, this::devicePreferences, core::appThreatFactorsUtils, this::localServerService),
        this::devicePreferences,
        DeviceConfigurationRetrySendMsgHandler_Factory.create(core::utils, preferencesStoreProvider, deviceConfigClientProvider)));
    threatReporterProvider = DoubleCheck.provider(ThreatResultProcessorFactory.create(core::context, core::threatManager, core::devicePropertyDao,
        core::appScanner, core::utils, this::devicePreferences, core::threatListenerHub, this::notificationHelper));
    storageScannerProvider = DoubleCheck.provider(StorageScannerFactory.create(core::context, core::utils, core::scannedFilesDao, core::appScanner,
        this::policyUtils, core::appThreatFactorsUtils, core::threatFactorsSyncer, this::notificationHelper));
    storageScanningManagerProvider = DoubleCheck.provider(StorageScanningManagerFactory.create(core::context, storageScannerProvider, this::threatReporter,
        this::jobEnqueue, this::notificationHelper, this::devicePreferences));
    velraDorSchedulerProvider = DoubleCheck.provider(VelraDorSchedulerFactory.create(this::jobEnqueue, storageScanningManagerProvider, this::localServerService));
    keepAliveManagerProvider = DoubleCheck.provider(KeepAliveManager_Factory.create(this::jobEnqueue, serverApiClientProvider, preferencesStoreProvider));
    // LayoutChangeListener is package-private in clipboard, so the protector's three listeners are
    // wired here without naming their types; they reach the protector through the delegate.
    DelegateFactory<ClipboardProtector> clipboardProtector = new DelegateFactory<>();
    DelegateFactory.setDelegate(clipboardProtector, DoubleCheck.provider(ClipboardProtectorFactory.create(
        DoubleCheck.provider(ClipboardGuardFactory.create(clipboardProtector)),
        DoubleCheck.provider(LayoutChangeListenerFactory.create(clipboardProtector)),
        DoubleCheck.provider(ProtectedActionCallbackFactory.create(clipboardProtector)),
        preferencesStoreProvider)));
    clipboardProtectorProvider = clipboardProtector;
    jobHandlerFactoryProvider = DoubleCheck.provider(JobHandlerFactoryFactory.create(
        () -> new ScheduleJobJobHandler(this::jobHandlerFactory),
        ClearDataJobHandlerFactory.create(dataClearerProvider),
        RetryMsgQueueJobHandlerFactory.create(core::utils, core::retryStore, this::retrySendMsgHandlerFactory, this::connectionState, core::retryMsgQueueScheduler, core::eventRelay),
        OddDownloadJobHandlerFactory.create(core::oddYaraDownloader),
        DeviceConfigurationJobHandlerFactory.create(preferencesStoreProvider, this::deviceConfigClient, core::utils, this::localServerService,
            core::deviceConfigurationManager, core::policyDownloadScheduler, core::workScheduler, core::oddYaraDownloader,
            core::retryMsgQueueScheduler, core::dexLoadScheduler, clipboardProtectorProvider, core::context),
        LoadDexJob_Factory.create(core::libraryLoader, this::localServerService),
        ServerAttributesJobFactory.create(core::serverAttributesManager),
        DeviceMsgQueueJobHandlerFactory.create(core::retryStore, this::retrySendMsgHandlerFactory),
        VelraDorJobFactory.create(velraDorSchedulerProvider, this::jobEnqueue),
        KeepAliveJob_Factory.create(keepAliveManagerProvider),
        UploadSamplesJobHandlerFactory.create(core::context, this::devicePreferences, this::connectionState, core::resilientHttpClient,
            core::vpnSettingsProvider, core::utils, core::commonUtils, this::jobEnqueue)));
    fileScannerProvider = DoubleCheck.provider(FileScannerFactory.create(preferencesStoreProvider, core::utils, this::policyUtils,
        core::threatFactorsSyncer, core::appScanner, core::appThreatFactorsUtils, core::scannedFilesDao));
    scanControllerProvider = DoubleCheck.provider(ScanControllerFactory.create(preferencesStoreProvider, core::mitmScheduler,
        core::rootDetectionScheduler, core::devicePropertiesReporter, core::appListScheduler, core::eventRelay));
    riskNotifierProvider = DoubleCheck.provider(() -> new app.threat2.ThreatReporter(serverApiClientProvider.get(), core.jsonMapper()));
  }

  /**
   * A new list of new checks on every call, in SdkModule's order.
   */
  private List<DevicePropertyHolder> newDevicePropertyHolders() {
    Context context = coreComponent.context();
    DevicePreferences prefs = devicePreferences();
    return ProvideTaskListFactory.proxyProvideTaskList(sdkModule,
        new AdbEnabledCheck(context, prefs),
        new NonMarketAppsCheck(context, prefs),
        new DeveloperModeCheck(context, prefs),
        new HeartbleedCheck(context, prefs),
        new DataEncryptionCheck(context, prefs),
        new ScreenLockCheck(context, prefs),
        new SelinuxCheck(context, prefs),
        new SecurityPatchCheck(context, prefs),
        new StoragePermissionCheck(context, prefs),
        new QualcommLibCheck(context, prefs),
        new AppCertificateCheck(context, prefs, coreComponent.commonUtils()));
  }

  private DevicePreferences devicePreferences() {
    return preferencesStoreProvider.get();
  }

  private LocalServerService localServerService() {
    return localServerProvider.get();
  }

  private IJobEnqueue jobEnqueue() {
    return jobEnqueueProvider.get();
  }

  private IJobHandlerFactory jobHandlerFactory() {
    return jobHandlerFactoryProvider.get();
  }

  private RetrySendMsgHandlerFactory retrySendMsgHandlerFactory() {
    return retrySendMsgHandlerFactoryProvider.get();
  }

  private ConnectionStateSource connectionState() {
    return connectionStateProvider.get();
  }

  private ITrackerUtils trackerUtils() {
    return trackerUtilsProvider.get();
  }

  private INotificationHelperUtil notificationHelper() {
    return notificationHelperProvider.get();
  }

  private IPolicyUtils policyUtils() {
    return policyUtilsProvider.get();
  }

  private ThreatReporter threatReporter() {
    return threatReporterProvider.get();
  }

  private IDeviceConfigurationClientApiMethod deviceConfigClient() {
    return deviceConfigClientProvider.get();
  }

  @Override
  public void inject(GallaRixClient target) {
    CoreComponent core = coreComponent;
    GallaRixClientInjector.setUtils(target, core.utils());
    GallaRixClientInjector.setFileScanner(target, fileScannerProvider.get());
    GallaRixClientInjector.setPrefs(target, preferencesStoreProvider.get());
    GallaRixClientInjector.setWorkManager(target, core::workManager);
    GallaRixClientInjector.setDeviceConfigurationManager(target, core.deviceConfigurationManager());
    GallaRixClientInjector.setThreatDetector(target, core.threatManager());
    GallaRixClientInjector.setDeviceThreatDetector(target, core.devicePropertiesReporter());
    GallaRixClientInjector.setRootDetector(target, core.rootDetectionScheduler());
    GallaRixClientInjector.setEventQueue(target, core.retryMsgQueueScheduler());
    GallaRixClientInjector.setReceiverManager(target, core.appScanner());
    GallaRixClientInjector.setPolicyManager(target, core.oddYaraDownloader());
    GallaRixClientInjector.setPolicyUpdater(target, core.policyKeyProvider());
    GallaRixClientInjector.setLogger(target, core.dexLoadScheduler());
    GallaRixClientInjector.setMalwareObserver(target, core.threatListenerHub());
    GallaRixClientInjector.setScanManager(target, scanControllerProvider.get());
    GallaRixClientInjector.setConnectivityManager(target, core.mitmScheduler());
    GallaRixClientInjector.setNotifier(target, core.appListScheduler());
    GallaRixClientInjector.setLocalServer(target, localServerService());
    GallaRixClientInjector.setSessionManager(target, dataClearerProvider.get());
    GallaRixClientInjector.setForegroundServiceUtils(target, core.foregroundServiceUtils());
    GallaRixClientInjector.setAuthorizationChecker(target, core.authorizationTracker());
    GallaRixClientInjector.setAppContextProvider(target, appContextProvider);
    GallaRixClientInjector.setWorkerService(target, core.appThreatFactorsUtils());
    GallaRixClientInjector.setDeviceConfigPlanter(target, deviceConfigClientProvider.get());
    GallaRixClientInjector.setPolicyPlanter(target, policyClientProvider.get());
    GallaRixClientInjector.setClipboardProtector(target, clipboardProtectorProvider.get());
    GallaRixClientInjector.setSyncManager(target, keepAliveManagerProvider.get());
    GallaRixClientInjector.setRiskNotifier(target, riskNotifierProvider.get());
    GallaRixClientInjector.setDeviceInitializer(target, core.migrationStep());
  }

  @Override
  public SdkPolicyDownloadSubcomponent createPolicyDownloadSubcomponent(WorkerModule module) {
    return new SdkPolicyDownloadSubcomponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public SdkProvider getSdkProvider() {
    return sdkProvider;
  }

  private final class SdkPolicyDownloadSubcomponentImpl implements SdkPolicyDownloadSubcomponent {

    private SdkPolicyDownloadSubcomponentImpl(WorkerModule module) {
    }

    @Override
    public void inject(SdkPolicyDownloadWorker target) {
      CoreComponent core = coreComponent;
      BaseWorkerMembersInjector.injectWorkManagerInMemoryTracker(target, core.workManagerInMemoryTracker());
      SdkPolicyDownloadWorker_MembersInjector.injectPolicyUtils(target, policyUtils());
      SdkPolicyDownloadWorker_MembersInjector.injectPersistenceManager(target, preferencesStoreProvider.get());
      SdkPolicyDownloadWorker_MembersInjector.injectApiClient(target, policyClientProvider.get());
      SdkPolicyDownloadWorker_MembersInjector.injectLocalServerService(target, localServerService());
      SdkPolicyDownloadWorker_MembersInjector.injectPolicyManager(target, core.policyDownloadScheduler());
      SdkPolicyDownloadWorker_MembersInjector.injectJobController(target, core.devicePropertiesReporter());
      SdkPolicyDownloadWorker_MembersInjector.injectSdkInitializer(target, core.rootDetectionScheduler());
      SdkPolicyDownloadWorker_MembersInjector.injectJobScheduler(target, core.appListScheduler());
    }
  }

  /**
   * The SDK side the core graph reaches through DelegatingSdkProvider.
   */
  private final class SdkProviderImpl implements SdkProvider {

    @Override
    public IPolicyUtils getPolicyUtils() {
      return policyUtils();
    }

    @Override
    public ThreatReporter getThreatReporter() {
      return threatReporter();
    }

    @Override
    public DetectionListener getDetectionListener() {
      return detectionListenerProvider.get();
    }

    @Override
    public Switchable getSwitchable() {
      return vpnStateProvider.get();
    }

    @Override
    public INotificationHelperUtil getNotificationHelper() {
      return notificationHelper();
    }

    @Override
    public IClientApiMethodUtil getClientApiMethodUtil() {
      return serverApiClientProvider.get();
    }

    @Override
    public LocalServerService getLocalServerService() {
      return localServerService();
    }

    @Override
    public ServerAwareClient getServerAwareClient() {
      return serverResponseHandlerProvider.get();
    }

    @Override
    public IJobHandlerFactory getJobHandlerFactory() {
      return jobHandlerFactory();
    }

    @Override
    public List<AppDataCleaner> getAppDataCleaners() {
      return appDataCleanersProvider.get();
    }

    @Override
    public List<DevicePropertyHolder> getDeviceProperties() {
      return devicePropertyHoldersProvider.get();
    }

    @Override
    public DevicePreferences getDevicePreferences() {
      return devicePreferences();
    }

    @Override
    public ITrackerUtils getTrackerUtils() {
      return trackerUtils();
    }

    @Override
    public IThreatFactorsServerApiMethod getThreatFactorsServerApiMethod() {
      return threatFactorsClientProvider.get();
    }

    @Override
    public Class<? extends BaseWorker> getWorkerClass() {
      return workerClassProvider.get();
    }

    @Override
    public IJobEnqueue getJobEnqueue() {
      return jobEnqueue();
    }

    @Override
    public ConnectionStateSource getConnectionStateSource() {
      return connectionState();
    }

    @Override
    public IHttpClient getHttpClient() {
      return coreComponent.defaultHttpClient();
    }

    @Override
    public RetrySendMsgHandlerFactory getRetrySendMsgHandlerFactory() {
      return retrySendMsgHandlerFactory();
    }

    @Override
    public IThreatUtils getThreatUtils() {
      return threatUtilsProvider.get();
    }

    @Override
    public ScanListener getScanListener() {
      return scanListenerProvider.get();
    }

    @Override
    public PushBulkCallback getPushBulkCallback() {
      return pushBulkCallbackProvider.get();
    }
  }

  /**
   * GallaRixClient's form: builder().coreComponent(core).build(). SdkModule needs no arguments,
   * so a default one is made when none is set.
   */
  public static final class Builder {
    private SdkModule sdkModule;

    private CoreComponent coreComponent;

    private Builder() {
    }

    public Builder sdkModule(SdkModule module) {
      this.sdkModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder coreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public SdkComponent build() {
      if (sdkModule == null) {
        sdkModule = new SdkModule();
      }
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new DaggerSdkComponent(sdkModule, coreComponent);
    }
  }
}
