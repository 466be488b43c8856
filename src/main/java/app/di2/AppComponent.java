/*
 * Wires the app's object graph with Dagger. The constructor links a network of Provider fields in
 * two passes. Each field is either a plain factory that builds a new object on every get(), or a
 * DoubleCheck wrapper that builds once and then returns that same object for the life of this
 * component. Objects the graph does not build itself are fetched afresh, on each request, from
 * ComponentDependencies through small Provider classes that reject null. The CoreComponent
 * accessors hand these objects out, and three inner subcomponents fill the fields of worker,
 * receiver and service instances from the same providers. Instances come only from Builder.
 */
package app.di2;

import alerts.MitmAlertHandler;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import androidx.work.WorkManager;

import apps.AppChangeListener;
import apps.AppChangeManager;
import apps.AppChangeManager_Factory;
import apps.InstalledAppsManager;
import apps.InstalledAppsManager_Factory;
import apps.PackageObserver_Factory;

import bluetooth.BluetoothStateManager;
import bluetooth.BluetoothStateManager_Factory;

import bus.EventBus;
import bus.EventBus_Factory;

import checks.SecurityCheckRunner;
import checks.SecurityCheckRunner_Factory;

import com.velrino.odd.OnDeviceDetection;
import com.gallarix.core.app_processor.AnalysisWorkerInjector;
import com.gallarix.core.app_processor.AppAnalysisWorker;
import com.gallarix.core.app_processor.AppAnalysisWorkerInjector;
import com.gallarix.core.app_processor.AppListProcessorWorker;
import com.gallarix.core.app_processor.AppListProcessorWorkerInjector;
import com.gallarix.core.app_processor.ExpressAppAnalysisWorker;
import com.gallarix.core.app_processor.FastAnalysisWorker;
import com.gallarix.core.app_processor.FastAnalysisWorkerInjector;
import com.gallarix.core.common.http.IHttpClient;
import com.gallarix.core.common.http.ServerApiClient;
import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.prefs.Persistence;
import com.gallarix.core.common.prefs.SecurePreferences_Factory;
import com.gallarix.core.common.service_manager.BaseService;
import com.gallarix.core.common.utils.AES256Cipher;
import com.gallarix.core.common.utils.AES256Cipher_Factory;
import com.gallarix.core.common.utils.AppUtils;
import com.gallarix.core.common.utils.AppUtils_Factory;
import com.gallarix.core.common.utils.ArpUtils;
import com.gallarix.core.common.utils.ArpUtils_Factory;
import com.gallarix.core.common.utils.BasicThreatUtils;
import com.gallarix.core.common.utils.BasicThreatUtils_Factory;
import com.gallarix.core.common.utils.CacheUtils;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.CommonUtils_Factory;
import com.gallarix.core.common.utils.DeviceStatisticsUtils_Factory;
import com.gallarix.core.common.utils.ForegroundServiceUtils;
import com.gallarix.core.common.utils.ForegroundServiceUtils_Factory;
import com.gallarix.core.common.utils.GeoLocationUtils;
import com.gallarix.core.common.utils.GeoLocationUtils_Factory;
import com.gallarix.core.common.utils.IMitmUtils;
import com.gallarix.core.common.utils.INotificationHelperUtil;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.IRootDetection;
import com.gallarix.core.common.utils.IThreatUtils;
import com.gallarix.core.common.utils.ITrackerUtils;
import com.gallarix.core.common.utils.LocalizationUtils;
import com.gallarix.core.common.utils.LocalizationUtils_Factory;
import com.gallarix.core.common.utils.NetworkChangeBulkDetector;
import com.gallarix.core.common.utils.NetworkChangeBulkDetector_Factory;
import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.NetworkUtils_Factory;
import com.gallarix.core.common.utils.PolicyUtils;
import com.gallarix.core.common.utils.PolicyUtils_Factory;
import com.gallarix.core.common.utils.ScannedAppsUtils_Factory;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.common.utils.Utils_Factory;
import com.gallarix.core.common.work.WorkRequestBuilder;
import com.gallarix.core.common.work.WorkRequestBuilder_Factory;
import com.gallarix.core.common.work.WorkScheduler;
import com.gallarix.core.common.work.WorkScheduler_Factory;
import app.di2.WorkerInjector;
import com.gallarix.core.common.work_manager.worker.BaseWorker;
import com.gallarix.core.common.work_manager.worker.BaseWorker_MembersInjector;
import com.gallarix.core.components.receivers.ApkUpdateReceiver;
import com.gallarix.core.components.receivers.ApkUpdateReceiverInjector;
import com.gallarix.core.components.receivers.BluetoothReceiver;
import com.gallarix.core.components.receivers.BluetoothReceiverInjector;
import com.gallarix.core.components.receivers.ConnectivityChangeReceiver;
import com.gallarix.core.components.receivers.ConnectivityChangeReceiverInjector;
import com.gallarix.core.components.work_manager.worker.ConnectivityChangeWorker;
import com.gallarix.core.components.work_manager.worker.ConnectivityChangeWorker_MembersInjector;
import com.gallarix.core.configuration.DeviceConfigurationManager;
import com.gallarix.core.configuration.DeviceConfigurationManager_Factory;
import com.gallarix.core.configuration.VPNSettingsProvider;
import com.gallarix.core.configuration.VPNSettingsProvider_Factory;
import com.gallarix.core.device.properties.DevicePropertiesWorker;
import com.gallarix.core.device.properties.DevicePropertiesWorkerInjector;
import com.gallarix.core.device.properties.DeviceWorkerInjector;
import com.gallarix.core.indicators.generator.AppSetupTimesIndicatorGenerator;
import com.gallarix.core.indicators.generator.AppSetupTimesIndicatorGenerator_Factory;
import com.gallarix.core.indicators.generator.DeviceLocaleIndicatorGenerator;
import com.gallarix.core.indicators.generator.DeviceLocaleIndicatorGenerator_Factory;
import com.gallarix.core.indicators.generator.DevicePropertiesIndicatorGenerator;
import com.gallarix.core.indicators.generator.DevicePropertiesIndicatorGenerator_Factory;
import com.gallarix.core.indicators.generator.InstallationPathIndicatorGenerator_Factory;
import com.gallarix.core.indicators.generator.InstallationSourceIndicatorGenerator;
import com.gallarix.core.indicators.generator.InstallationSourceIndicatorGenerator_Factory;
import com.gallarix.core.mitm.MitmDetectionWorker;
import com.gallarix.core.mitm.MitmDetectionWorkerInjector;
import com.gallarix.core.policy.EncryptionKeyHolder;
import com.gallarix.core.policy.EncryptionKeyHolder_Factory;
import com.gallarix.core.policy.PolicyKeyProvider;
import com.gallarix.core.policy.PolicyKeyProvider_Factory;
import com.gallarix.core.policy.PolicyManager;
import com.gallarix.core.policy.PolicyManager_Factory;
import com.gallarix.core.policy.PolicyUpdateScheduler_Factory;
import com.gallarix.core.policy.ThreatFactorsEvaluator;
import com.gallarix.core.policy.ThreatFactorsEvaluator_Factory;
import com.gallarix.core.retry_msg.RetryMsgScheduler;
import com.gallarix.core.retry_msg.RetryMsgScheduler_Factory;
import com.gallarix.core.retry_msg.RetryMsgSender;
import com.gallarix.core.retry_msg.RetrySendMsgManager;
import com.gallarix.core.retry_msg.RetrySendMsgManager_Factory;
import com.gallarix.core.root.RootDetectionWorker;
import com.gallarix.core.root.RootDetectionWorkerInjector;
import com.gallarix.core.server.LocalServerImpl;
import com.gallarix.core.server.LocalServerImpl_Factory;
import com.gallarix.core.server.LocalServerService;
import com.gallarix.core.server.apis.AppListClientApiMethod_Factory;
import com.gallarix.core.server.apis.ClientApiMethodUtil_Factory;
import com.gallarix.core.server.apis.GetServerDetectedAttributesApiMethod_Factory;
import com.gallarix.core.server.apis.IClientApiMethodUtil;
import com.gallarix.core.server.apis.IThreatFactorsServerApiMethod;
import com.gallarix.core.server.apis.ThreatFactorsServerApiMethod_Factory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import connectivity.ConnectivityUpdateManager;
import connectivity.ConnectivityUpdateManager_Factory;
import connectivity.UpdateStateHolder;
import connectivity.UpdateStateHolder_Factory;

import dao.AppDao;
import dao.DeviceAttributeDao;
import dao.NetworkEventDao;
import dao.PolicyDao;
import dao.PolicyParamDao;
import dao.PolicyRuleDao;
import dao.RetryMessageDao;
import dao.ScannedFileDao;

import app.network.AppDatabase;
import app.network.AppDatabase_Factory;

import deps.ComponentDependencies;

import devices.BluetoothDeviceHelper;
import devices.BluetoothDeviceHelper_Factory;

import executors.BackgroundExecutor_Factory;
import executors.MainExecutor_Factory;

import factors.AppThreatFactorsUtils;
import factors.AppThreatFactorsUtils_Factory;

import foreground.ForegroundWorkHelper;
import foreground.ForegroundWorkHelper_Factory;

import handlers.CommandDispatcher;
import handlers.CommandDispatcher_Factory;
import handlers.CommandHandler;
import handlers.CommandProcessor;
import handlers.CommandProcessor_Factory;

import indicators.DeviceIndicatorCollector;
import indicators.DeviceIndicatorCollector_Factory;

import javax.inject.Provider;

import java.util.List;

import locale.LocaleChangeHandler_Factory;
import locale.LocaleChangeNotifier;
import locale.LocaleChangeNotifier_Factory;

import app.di3.CoreModule;
import modules.CoreModule_ProvideAppDaoFactory;
import modules.CoreModule_ProvideAppThreatDaoFactory;
import modules.CoreModule_ProvideArpDaoFactory;
import modules.CoreModule_ProvideBasicHttpClientFactory;
import modules.CoreModule_ProvideDeviceAttributeDaoFactory;
import modules.CoreModule_ProvideDownloadHttpClientFactory;
import modules.CoreModule_ProvideHandlerFactory;
import modules.CoreModule_ProvideHttpClientConfigFactory;
import modules.CoreModule_ProvideHttpConnectivityFactory;
import modules.CoreModule_ProvideMitmUtilsFactory;
import modules.CoreModule_ProvideNetworkEventDaoFactory;
import modules.CoreModule_ProvideNetworkHttpClientFactory;
import modules.CoreModule_ProvideOkHttpClientBuilderFactory;
import modules.CoreModule_ProvideOkHttpClientFactory;
import modules.CoreModule_ProvidePlainHttpClientFactory;
import modules.CoreModule_ProvidePolicyDaoFactory;
import modules.CoreModule_ProvidePolicyMitigationDaoFactory;
import modules.CoreModule_ProvidePolicyParamDaoFactory;
import modules.CoreModule_ProvidePolicyRuleDaoFactory;
import modules.CoreModule_ProvideRetryMessageDaoFactory;
import modules.CoreModule_ProvideRootDetectionFactory;
import modules.CoreModule_ProvideScannedFileDaoFactory;
import modules.CoreModule_ProvideServerOkHttpClientBuilderFactory;
import modules.CoreModule_ProvideUploadHttpClientFactory;
import modules.CoreModule_ProvideWorkManagerFactory;
import app.di3.SystemServicesModule;
import modules.SystemServicesModule_ProvideAlarmManagerFactory;
import modules.SystemServicesModule_ProvideConnectivityManagerFactory;
import modules.SystemServicesModule_ProvideContextFactory;
import modules.SystemServicesModule_ProvideDevicePropertiesReaderFactory;
import modules.SystemServicesModule_ProvideDevicePropertiesSourceFactory;
import modules.SystemServicesModule_ProvideEncryptedSharedPreferencesFactory;
import modules.SystemServicesModule_ProvideLocationManagerFactory;
import modules.SystemServicesModule_ProvideOnDeviceDetectionFactory;
import modules.SystemServicesModule_ProvidePackageManagerFactory;
import modules.SystemServicesModule_ProvideSharedPreferencesFactory;
import modules.SystemServicesModule_ProvideTelephonyManagerFactory;
import modules.SystemServicesModule_ProvideWifiManagerFactory;

import net.BasicHttpClient;
import net.HttpClientConfig;
import net.HttpErrorHandler;
import net.NetworkHttpClient;
import net.PlainHttpClient;
import net.ServerApiClient_Factory;

import okhttp3.OkHttpClient;
import okhttp3.a1_2;

import policysync.PolicySyncJob;
import policysync.PolicySyncJob_Factory;

import properties.DevicePropertiesCollector;
import properties.DevicePropertiesCollector_Factory;

import app.jobs2.DeviceMsgQueueJobHandler;
import queue.DeviceMsgQueueJobHandler_Factory;
import app.jobs2.RetryMsgQueueJobHandler;
import queue.RetryMsgQueueJobHandler_Factory;

import receiverdi.ReceiversComponent;
import receiverdi.ReceiversModule;

import reporting.ReportScheduler;
import reporting.ReportScheduler_Factory;
import reporting.RootReportSender;
import reporting.RootReportSender_Factory;

import scan.jobs.VelraDorJob;
import scanjobs.StorageScanJob_Factory;

import scheduling.AppScanScheduler;
import scheduling.AppScanScheduler_Factory;

import servicedi.ServicesComponent;
import servicedi.ServicesModule;

import services.BaseServiceInjector;

import session.SessionManager;

import status.DeviceStatus;
import status.DeviceStatus_Factory;
import status.ProcessingState;
import status.ProcessingState_Factory;
import status.RegistrationStatus;
import status.RegistrationStatus_Factory;

import app.velrador.VelraDorScheduler;
import storage.StorageScanScheduler_Factory;
import app.velrador.StorageScanner;
import storage.StorageScanner_Factory;
import app.velrador.StorageScanningManager;
import storage.StorageScanningManager_Factory;

import sync.SyncManager;
import sync.SyncManager_Factory;
import sync.SyncScheduler;
import sync.SyncScheduler_Factory;

import tasks.LocalServerStarter;
import tasks.LocalServerStarter_Factory;
import tasks.PeriodicTaskScheduler;
import tasks.PeriodicTaskScheduler_Factory;

import threats.ThreatHandler;
import app.threat.ThreatManager;
import threats.ThreatManager_Factory;

import upload.StatisticsUploader_Factory;
import upload.UploadScheduler;
import upload.UploadScheduler_Factory;

import wifi.ArpScanner;
import wifi.WifiInfoCollector;
import wifi.WifiMitmManager;
import wifi.WifiMitmManager_Factory;

import workerdi.WorkersComponent;
import workerdi.WorkersModule;

/**
 * Serves as the single root of the graph. Accessors either return a provider's object or call a
 * module's static provide method directly, so what is shared depends on which route an accessor
 * takes.
 */
public final class AppComponent implements CoreComponent {
  /**
   * Kept so accessors and the worker helpers can call the module's static provide methods
   * directly. Each such call produces a system service object for that call only, bypassing the
   * Provider fields.
   */
  private final SystemServicesModule systemServicesModule;

  /**
   * Always the CoreModule that Builder.build creates, because the builder has no setter for it.
   * Accessors such as workManager() and deviceAttributeDao() pass it to static provide methods.
   */
  private final CoreModule coreModule;

  /**
   * Queried on every read. The wrapper Providers below and the inline checkNotNull calls in the
   * subcomponents ask it again each time, so a null answer shows up as a NullPointerException at
   * that moment, not when the component is built.
   */
  private final ComponentDependencies dependencies;

  /**
   * Reads IJobEnqueue from dependencies on each get. It is shared by the periodic, retry, upload
   * and storage schedulers, the policy and sync managers, the command dispatcher and the device
   * configuration manager.
   */
  private Provider<IJobEnqueue> jobEnqueueProvider;

  private Provider<PeriodicTaskScheduler> periodicTaskSchedulerProvider;

  /**
   * Unscoped: each get calls the module's provideContext. Most system service factories take this
   * provider rather than a stored Context.
   */
  private Provider<Context> contextProvider;

  /**
   * Unscoped system service provider, built from the module plus contextProvider. The
   * connectivityManager() accessor reaches the same module method without it.
   */
  private Provider<ConnectivityManager> connectivityManagerProvider;

  private Provider<WifiManager> wifiManagerProvider;

  /**
   * Wraps dependencies.persistence() and is the most widely captured provider in the graph. The
   * subcomponents instead call dependencies.persistence() inline with the same null check.
   */
  private Provider<Persistence> persistenceProvider;

  private Provider<TelephonyManager> telephonyManagerProvider;

  private Provider<ITrackerUtils> trackerUtilsProvider;

  private Provider<OnDeviceDetection> onDeviceDetectionProvider;

  /**
   * Built once from the single OnDeviceDetection. Both AES256Cipher and EncryptionKeyHolder are
   * created from this same instance.
   */
  private Provider<PolicyKeyProvider> policyKeyProviderProvider;

  private Provider<AES256Cipher> aes256CipherProvider;

  private Provider<VPNSettingsProvider> vpnSettingsProviderProvider;

  private Provider<PackageManager> packageManagerProvider;

  private Provider<CommonUtils> commonUtilsProvider;

  /**
   * One shared OkHttpClient. okHttpClientBuilderProvider derives a builder from it on each get,
   * and the network, plain and basic HTTP clients are each built from such a builder.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<OkHttpClient.Builder> okHttpClientBuilderProvider;

  /**
   * Starts as an empty DelegateFactory and gets its delegate later in initialize. NetworkUtils
   * needs the network HTTP client, that client needs NetworkUtils and Utils, and Utils needs
   * NetworkUtils. The field therefore has to exist before any of them is wired.
   */
  private Provider<NetworkUtils> networkUtilsProvider;

  /**
   * Also an early placeholder. Its delegate is an unscoped Utils factory, so every get builds a
   * new Utils, just as the private utils() method does.
   */
  private Provider<Utils> utilsProvider;

  /**
   * Built by CoreModule from the ConnectivityManager provider. It is passed to every HTTP client
   * factory, to NetworkUtils and to the HTTP client config.
   */
  private Provider<a1_2> httpConnectivityProvider;

  private Provider<NetworkHttpClient> networkHttpClientProvider;

  private Provider<PlainHttpClient> plainHttpClientProvider;

  private Provider<BasicHttpClient> basicHttpClientProvider;

  /**
   * Single database instance for the component. Every DAO provider asks CoreModule for a DAO from
   * it on each get, and no DAO object is cached.
   */
  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<ArpUtils> arpUtilsProvider;

  private Provider<NetworkEventDao> networkEventDaoProvider;

  private Provider<GeoLocationUtils> geoLocationUtilsProvider;

  private Provider<ConnectivityUpdateManager> connectivityUpdateManagerProvider;

  private Provider<EventBus> eventBusProvider;

  private Provider<ForegroundServiceUtils> foregroundServiceUtilsProvider;

  private Provider<RetryMessageDao> retryMessageDaoProvider;

  private Provider<RetryMsgScheduler> retryMsgSchedulerProvider;

  private Provider<ProcessingState> processingStateProvider;

  private Provider<AppUtils> appUtilsProvider;

  private Provider<AppDao> appDaoProvider;

  private Provider<WorkManager> workManagerProvider;

  private Provider<ForegroundWorkHelper> foregroundWorkHelperProvider;

  private Provider<WorkRequestBuilder> workRequestBuilderProvider;

  private Provider<WorkScheduler> workSchedulerProvider;

  private Provider<AppScanScheduler> appScanSchedulerProvider;

  private Provider<InstalledAppsManager> installedAppsManagerProvider;

  private Provider<RetrySendMsgManager> retrySendMsgManagerProvider;

  private Provider<LocaleChangeNotifier> localeChangeNotifierProvider;

  private Provider<LocalizationUtils> localizationUtilsProvider;

  private Provider<BluetoothStateManager> bluetoothStateManagerProvider;

  private Provider<BasicThreatUtils> basicThreatUtilsProvider;

  private Provider<IHttpClient> httpClientProvider;

  /**
   * Derived from okHttpClientBuilderProvider on each get. It feeds the HTTP client config and the
   * upload and download HTTP clients built in initialize2.
   */
  private Provider<OkHttpClient.Builder> serverOkHttpClientBuilderProvider;

  private Provider<HttpClientConfig> httpClientConfigProvider;

  /**
   * Reads LocalServerService from dependencies at call time. Several consumers receive this
   * Provider itself, not an instance, so they resolve the service only when they use it.
   */
  private Provider<LocalServerService> localServerServiceProvider;

  private Provider<SessionManager> sessionManagerProvider;

  private Provider<ServerApiClient> serverApiClientProvider;

  private Provider<WifiMitmManager> wifiMitmManagerProvider;

  private Provider<BluetoothDeviceHelper> bluetoothDeviceHelperProvider;

  private Provider<UploadScheduler> uploadSchedulerProvider;

  private Provider<IClientApiMethodUtil> clientApiMethodUtilProvider;

  private Provider<PolicyManager> policyManagerProvider;

  private Provider<ReportScheduler> reportSchedulerProvider;

  private Provider<SyncManager> syncManagerProvider;

  private Provider<ScannedFileDao> scannedFileDaoProvider;

  /**
   * Despite its name, this reads IPolicyUtils from dependencies. It is unrelated to
   * policyUtilsProvider, which builds a PolicyUtils from the policy DAOs in initialize2.
   */
  private Provider<IPolicyUtils> iPolicyUtilsProvider;

  private Provider<AppThreatFactorsUtils> appThreatFactorsUtilsProvider;

  private Provider<IThreatFactorsServerApiMethod> threatFactorsServerApiMethodProvider;

  private Provider<AppSetupTimesIndicatorGenerator> appSetupTimesIndicatorGeneratorProvider;

  private Provider<InstallationSourceIndicatorGenerator> installationSourceIndicatorGeneratorProvider;

  private Provider<DeviceLocaleIndicatorGenerator> deviceLocaleIndicatorGeneratorProvider;

  private Provider<DevicePropertiesIndicatorGenerator> devicePropertiesIndicatorGeneratorProvider;

  private Provider<DeviceIndicatorCollector> deviceIndicatorCollectorProvider;

  private Provider<ThreatFactorsEvaluator> threatFactorsEvaluatorProvider;

  private Provider<INotificationHelperUtil> notificationHelperUtilProvider;

  private Provider<StorageScanner> storageScannerProvider;

  private Provider<StorageScanningManager> storageScanningManagerProvider;

  private Provider<VelraDorScheduler> velraDorSchedulerProvider;

  private Provider<RootReportSender> rootReportSenderProvider;

  private Provider<UpdateStateHolder> updateStateHolderProvider;

  private Provider<EncryptionKeyHolder> encryptionKeyHolderProvider;

  private Provider<DeviceStatus> deviceStatusProvider;

  /**
   * Left unscoped, so each get builds a new CommandDispatcher. commandProcessorProvider wraps the
   * processor once, so that processor keeps the single dispatcher it received; LocalServerImpl
   * receives this provider as well.
   */
  private Provider<CommandDispatcher> commandDispatcherProvider;

  private Provider<CommandProcessor> commandProcessorProvider;

  private Provider<SecurityCheckRunner> securityCheckRunnerProvider;

  private Provider<DevicePropertiesCollector> devicePropertiesCollectorProvider;

  private Provider<PolicySyncJob> policySyncJobProvider;

  private Provider<LocalServerStarter> localServerStarterProvider;

  private Provider<SyncScheduler> syncSchedulerProvider;

  /**
   * Unscoped: CoreModule supplies a Handler on each get. PackageObserver and AppChangeManager are
   * its consumers.
   */
  private Provider<Handler> handlerProvider;

  private Provider<VelraDorJob> velraDorJobProvider;

  private Provider<ThreatManager> threatManagerProvider;

  private Provider<RetryMsgSender> retryMsgSenderProvider;

  private Provider<DeviceMsgQueueJobHandler> deviceMsgQueueJobHandlerProvider;

  private Provider<RetryMsgQueueJobHandler> retryMsgQueueJobHandlerProvider;

  /**
   * Depends on sixteen providers, most of them set in initialize. For that reason it is assigned
   * in initialize2, after all of them exist.
   */
  private Provider<LocalServerImpl> localServerImplProvider;

  private Provider<PolicyDao> policyDaoProvider;

  private Provider<PolicyRuleDao> policyRuleDaoProvider;

  private Provider<PolicyParamDao> policyParamDaoProvider;

  /**
   * Scoped PolicyUtils built from the four policy DAOs, the event bus, ThreatManager,
   * BasicThreatUtils and Utils. It is what the policyUtils() accessor returns.
   */
  private Provider<PolicyUtils> policyUtilsProvider;

  private Provider<DeviceConfigurationManager> deviceConfigurationManagerProvider;

  private Provider<AppChangeManager> appChangeManagerProvider;

  private Provider<NetworkChangeBulkDetector> networkChangeBulkDetectorProvider;

  private Provider<RegistrationStatus> registrationStatusProvider;

  /**
   * Unscoped and handed to MitmDetectionWorker as a Provider. Each get the worker makes asks
   * CoreModule again, with DeviceStatus, NetworkUtils, ConnectivityManager and a background
   * executor factory.
   */
  private Provider<IMitmUtils> mitmUtilsProvider;

  /**
   * Unscoped and passed to RootDetectionWorker as a Provider, so the root detection object is
   * built when the worker asks for it, not at injection time.
   */
  private Provider<IRootDetection> rootDetectionProvider;

  /**
   * Stores the three roots before wiring. initialize must run before initialize2, because the
   * second pass captures provider fields the first one assigned, such as policyManagerProvider,
   * deviceStatusProvider and workSchedulerProvider; a field still null when captured would stay
   * null inside that factory.
   */
  private AppComponent(SystemServicesModule systemServicesModuleParam, CoreModule coreModuleParam,
      ComponentDependencies dependenciesParam) {
    this.systemServicesModule = systemServicesModuleParam;
    this.coreModule = coreModuleParam;
    this.dependencies = dependenciesParam;
    initialize(systemServicesModuleParam, coreModuleParam, dependenciesParam);
    initialize2(systemServicesModuleParam, coreModuleParam, dependenciesParam);
  }

  /**
   * Only way to obtain an instance, since the constructor is private. The returned builder must
   * receive both required pieces before build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * First wiring pass. Within it, a field must be assigned before a later factory captures it,
   * because each create call receives the Provider reference at that moment. The two
   * DelegateFactory placeholders are the exception: they are created empty so they can be captured
   * before their real factories exist.
   */
  private void initialize(final SystemServicesModule systemServicesModuleParam,
      final CoreModule coreModuleParam, final ComponentDependencies dependenciesParam) {
    // Nothing is fetched here: the wrapper asks dependencies for the IJobEnqueue only when someone
    // calls get.
    this.jobEnqueueProvider = new JobEnqueueProvider(dependenciesParam);
    // With DoubleCheck, the first get builds the PeriodicTaskScheduler, and every later get
    // returns that same object.
    this.periodicTaskSchedulerProvider = DoubleCheck.provider(PeriodicTaskScheduler_Factory.create(jobEnqueueProvider));
    this.contextProvider = SystemServicesModule_ProvideContextFactory.create(systemServicesModuleParam);
    this.connectivityManagerProvider = SystemServicesModule_ProvideConnectivityManagerFactory.create(systemServicesModuleParam, contextProvider);
    // Unlike the other system services in this pass, the WifiManager factory takes only the module
    // and no context provider.
    this.wifiManagerProvider = SystemServicesModule_ProvideWifiManagerFactory.create(systemServicesModuleParam);
    this.persistenceProvider = new PersistenceProvider(dependenciesParam);
    this.telephonyManagerProvider = SystemServicesModule_ProvideTelephonyManagerFactory.create(systemServicesModuleParam, contextProvider);
    this.trackerUtilsProvider = new TrackerUtilsProvider(dependenciesParam);
    // OnDeviceDetection is built once from the context and tracker utils. The policy key provider,
    // and through it the cipher and the encryption key holder, all share this instance.
    this.onDeviceDetectionProvider = DoubleCheck.provider(SystemServicesModule_ProvideOnDeviceDetectionFactory.create(systemServicesModuleParam,
        contextProvider, trackerUtilsProvider));
    this.policyKeyProviderProvider = DoubleCheck.provider(PolicyKeyProvider_Factory.create(onDeviceDetectionProvider));
    this.aes256CipherProvider = DoubleCheck.provider(AES256Cipher_Factory.create(policyKeyProviderProvider));
    // VPN settings combine persistence with the single AES256Cipher. Utils, the client API method
    // util, the statistics uploaders and VPN-related accessors all receive this one
    // VPNSettingsProvider.
    this.vpnSettingsProviderProvider = DoubleCheck.provider(VPNSettingsProvider_Factory.create(persistenceProvider, aes256CipherProvider));
    this.packageManagerProvider = SystemServicesModule_ProvidePackageManagerFactory.create(systemServicesModuleParam, contextProvider);
    this.commonUtilsProvider = DoubleCheck.provider(CommonUtils_Factory.create(contextProvider));
    // Scoped, so there is one OkHttpClient per component. The builder provider on the next line
    // starts each builder from it.
    this.okHttpClientProvider = DoubleCheck.provider(CoreModule_ProvideOkHttpClientFactory.create(coreModuleParam));
    // Not scoped: each get asks CoreModule for a builder based on the shared client. Clients built
    // from separate builders can therefore be configured independently.
    this.okHttpClientBuilderProvider = CoreModule_ProvideOkHttpClientBuilderFactory.create(coreModuleParam, okHttpClientProvider);
    // Empty placeholders. Calling get on either before its setDelegate below fails, so nothing may
    // resolve them during wiring.
    this.networkUtilsProvider = new DelegateFactory<>();
    this.utilsProvider = new DelegateFactory<>();
    this.httpConnectivityProvider = CoreModule_ProvideHttpConnectivityFactory.create(coreModuleParam, connectivityManagerProvider);
    // Captures the still-empty networkUtilsProvider and utilsProvider. This works because the
    // client is only built on its first get, which comes after both delegates are set.
    this.networkHttpClientProvider = DoubleCheck.provider(CoreModule_ProvideNetworkHttpClientFactory.create(coreModuleParam,
        okHttpClientBuilderProvider, networkUtilsProvider, utilsProvider, httpConnectivityProvider));
    // Same inputs as the network client except networkUtilsProvider. It is built once, as is the
    // basic client below.
    this.plainHttpClientProvider = DoubleCheck.provider(CoreModule_ProvidePlainHttpClientFactory.create(coreModuleParam,
        okHttpClientBuilderProvider, utilsProvider, httpConnectivityProvider));
    // Scoped basic client, built from the same four inputs as the plain client. The
    // basicHttpClient() accessor returns this instance.
    this.basicHttpClientProvider = DoubleCheck.provider(CoreModule_ProvideBasicHttpClientFactory.create(coreModuleParam,
        okHttpClientBuilderProvider, utilsProvider, httpConnectivityProvider));
    // Builds the single AppDatabase from the context and tracker utils. The DAO providers below
    // call into it.
    this.appDatabaseProvider = DoubleCheck.provider(AppDatabase_Factory.create(contextProvider, trackerUtilsProvider));
    // The ARP DAO factory is created inline, so only ArpUtils holds it. ArpUtils is built once.
    this.arpUtilsProvider = DoubleCheck.provider(ArpUtils_Factory.create(CoreModule_ProvideArpDaoFactory.create(coreModuleParam, appDatabaseProvider)));
    this.networkEventDaoProvider = CoreModule_ProvideNetworkEventDaoFactory.create(coreModuleParam, appDatabaseProvider);
    // Kept local because GeoLocationUtils is its only consumer. The module supplies the location
    // manager on each get.
    SystemServicesModule_ProvideLocationManagerFactory locationManagerProvider =
        SystemServicesModule_ProvideLocationManagerFactory.create(systemServicesModuleParam, contextProvider);
    // Scoped geolocation helper. NetworkUtils, ArpScanner and WifiInfoCollector all receive this
    // one instance.
    this.geoLocationUtilsProvider = DoubleCheck.provider(GeoLocationUtils_Factory.create(contextProvider, locationManagerProvider,
        persistenceProvider));
    // Fills the NetworkUtils placeholder with a scoped factory of thirteen inputs, several of
    // which captured the placeholder earlier. From here on, every consumer of networkUtilsProvider
    // reaches the same NetworkUtils.
    DelegateFactory.setDelegate(networkUtilsProvider,
        DoubleCheck.provider(NetworkUtils_Factory.create(networkHttpClientProvider, plainHttpClientProvider, basicHttpClientProvider,
            wifiManagerProvider, commonUtilsProvider, arpUtilsProvider, connectivityManagerProvider, networkEventDaoProvider,
            geoLocationUtilsProvider, persistenceProvider, trackerUtilsProvider, okHttpClientBuilderProvider, httpConnectivityProvider)));
    // Utils is not wrapped in DoubleCheck, so this delegate builds a new Utils on each get. Its
    // nine arguments match those of the private utils() method, and the two lists have to change
    // together.
    DelegateFactory.setDelegate(utilsProvider, Utils_Factory.create(contextProvider, connectivityManagerProvider, wifiManagerProvider,
        persistenceProvider, telephonyManagerProvider, vpnSettingsProviderProvider, packageManagerProvider, commonUtilsProvider,
        networkUtilsProvider));
    // Scoped connectivity update manager. ConnectivityChangeWorker receives it.
    this.connectivityUpdateManagerProvider = DoubleCheck.provider(ConnectivityUpdateManager_Factory.create(utilsProvider,
        wifiManagerProvider, commonUtilsProvider));
    // Single EventBus instance. ThreatFactorsEvaluator, PolicyUtils, ArpScanner and the analysis
    // workers all share it.
    this.eventBusProvider = DoubleCheck.provider(EventBus_Factory.create());
    this.foregroundServiceUtilsProvider = DoubleCheck.provider(ForegroundServiceUtils_Factory.create());
    // DAO providers are unscoped: each get asks CoreModule for the DAO from the single database.
    // The retry message DAO feeds the retry scheduler, the retry manager, ServerApiClient and both
    // queue job handlers.
    this.retryMessageDaoProvider = CoreModule_ProvideRetryMessageDaoFactory.create(coreModuleParam, appDatabaseProvider);
    this.retryMsgSchedulerProvider = DoubleCheck.provider(RetryMsgScheduler_Factory.create(retryMessageDaoProvider, jobEnqueueProvider));
    this.processingStateProvider = DoubleCheck.provider(ProcessingState_Factory.create());
    // Unscoped, so a new AppUtils is built per get. Its only consumer here is
    // InstalledAppsManager.
    this.appUtilsProvider = AppUtils_Factory.create(contextProvider, packageManagerProvider);
    this.appDaoProvider = CoreModule_ProvideAppDaoFactory.create(coreModuleParam, appDatabaseProvider);
    // Unscoped. The workManager() accessor calls the same module method directly with a freshly
    // provided context.
    this.workManagerProvider = CoreModule_ProvideWorkManagerFactory.create(coreModuleParam, contextProvider);
    this.foregroundWorkHelperProvider = DoubleCheck.provider(ForegroundWorkHelper_Factory.create(foregroundServiceUtilsProvider));
    this.workRequestBuilderProvider = DoubleCheck.provider(WorkRequestBuilder_Factory.create(contextProvider));
    // One WorkScheduler, built from WorkManager, the foreground work helper and the request
    // builder. App scan, Bluetooth, report, MITM, policy update and network change scheduling all
    // go through it.
    this.workSchedulerProvider = DoubleCheck.provider(WorkScheduler_Factory.create(workManagerProvider,
        foregroundWorkHelperProvider, workRequestBuilderProvider));
    this.appScanSchedulerProvider = DoubleCheck.provider(AppScanScheduler_Factory.create(workSchedulerProvider));
    // Scoped manager of installed apps with seven inputs. The indicator generators, the storage
    // scanner, LocalServerImpl and several workers share it.
    this.installedAppsManagerProvider = DoubleCheck.provider(InstalledAppsManager_Factory.create(persistenceProvider,
        packageManagerProvider, utilsProvider, appUtilsProvider, contextProvider, appDaoProvider, appScanSchedulerProvider));
    // Scoped retry manager built from the retry DAO and the job queue. ServerApiClient,
    // PolicyManager, SyncManager, LocalServerImpl and several workers share it.
    this.retrySendMsgManagerProvider = DoubleCheck.provider(RetrySendMsgManager_Factory.create(retryMessageDaoProvider, jobEnqueueProvider));
    this.localeChangeNotifierProvider = DoubleCheck.provider(LocaleChangeNotifier_Factory.create());
    this.localizationUtilsProvider = DoubleCheck.provider(LocalizationUtils_Factory.create(contextProvider));
    DoubleCheck.provider(LocaleChangeHandler_Factory.create(localeChangeNotifierProvider, localizationUtilsProvider));
    // Local because only BluetoothStateManager captures it here. The deviceAttributeDao() accessor
    // asks the module directly instead.
    CoreModule_ProvideDeviceAttributeDaoFactory deviceAttributeDaoProvider =
        CoreModule_ProvideDeviceAttributeDaoFactory.create(coreModuleParam, appDatabaseProvider);
    // Scoped Bluetooth state manager. The Bluetooth receiver, WifiMitmManager and LocalServerImpl
    // share it.
    this.bluetoothStateManagerProvider = DoubleCheck.provider(BluetoothStateManager_Factory.create(persistenceProvider,
        deviceAttributeDaoProvider, workSchedulerProvider));
    DoubleCheck.provider(ScannedAppsUtils_Factory.create(appDatabaseProvider, persistenceProvider));
    this.basicThreatUtilsProvider = DoubleCheck.provider(BasicThreatUtils_Factory.create(appDatabaseProvider));
    // The HTTP client itself comes from dependencies. ServerApiClient is its only consumer in this
    // graph.
    this.httpClientProvider = new HttpClientProvider(dependenciesParam);
    this.serverOkHttpClientBuilderProvider = CoreModule_ProvideServerOkHttpClientBuilderFactory.create(coreModuleParam,
        okHttpClientBuilderProvider);
    // Unscoped: each get builds a new HttpClientConfig from the server builder, persistence,
    // NetworkUtils, Utils and the a1_2 provider.
    this.httpClientConfigProvider = CoreModule_ProvideHttpClientConfigFactory.create(coreModuleParam, serverOkHttpClientBuilderProvider,
        persistenceProvider, networkUtilsProvider, utilsProvider, httpConnectivityProvider);
    this.localServerServiceProvider = new LocalServerServiceProvider(dependenciesParam);
    this.sessionManagerProvider = new SessionManagerProvider(dependenciesParam);
    // Local because only ServerApiClient captures it. It reads the error handler from dependencies
    // at call time.
    HttpErrorHandlerProvider httpErrorHandlerProvider = new HttpErrorHandlerProvider(dependenciesParam);
    // One ServerApiClient built from ten inputs, two of them (session manager and local server
    // service) read from dependencies on use. The statistics uploaders and the client API method
    // util receive this single instance.
    this.serverApiClientProvider = DoubleCheck.provider(ServerApiClient_Factory.create(httpClientProvider, httpClientConfigProvider,
        retryMessageDaoProvider, utilsProvider, retrySendMsgManagerProvider, localServerServiceProvider, sessionManagerProvider,
        processingStateProvider, httpErrorHandlerProvider, networkUtilsProvider));
    DoubleCheck.provider(SecurePreferences_Factory.create(
        SystemServicesModule_ProvideEncryptedSharedPreferencesFactory.create(systemServicesModuleParam, contextProvider),
        aes256CipherProvider));
    // Local wrapper around dependencies.mitmAlertHandler(). WifiMitmManager is its only consumer.
    MitmAlertHandlerProvider mitmAlertHandlerProvider = new MitmAlertHandlerProvider(dependenciesParam);
    // Scoped MITM manager. It is shared by the connectivity and MITM workers and by
    // LocalServerImpl.
    this.wifiMitmManagerProvider = DoubleCheck.provider(WifiMitmManager_Factory.create(persistenceProvider,
        bluetoothStateManagerProvider, networkUtilsProvider, workSchedulerProvider, mitmAlertHandlerProvider,
        foregroundServiceUtilsProvider, utilsProvider));
    this.bluetoothDeviceHelperProvider = DoubleCheck.provider(BluetoothDeviceHelper_Factory.create(contextProvider, utilsProvider,
        persistenceProvider));
    // Scoped upload scheduler that only needs the job queue. LocalServerImpl receives it.
    this.uploadSchedulerProvider = DoubleCheck.provider(UploadScheduler_Factory.create(jobEnqueueProvider));
    this.clientApiMethodUtilProvider = new ClientApiMethodUtilProvider(dependenciesParam);
    // Single PolicyManager built from eight providers, including the client API method util read
    // from dependencies. PolicySyncJob, ThreatFactorsEvaluator and LocalServerImpl depend on it.
    this.policyManagerProvider = DoubleCheck.provider(PolicyManager_Factory.create(jobEnqueueProvider, retrySendMsgManagerProvider,
        persistenceProvider, commonUtilsProvider, processingStateProvider, onDeviceDetectionProvider, trackerUtilsProvider,
        clientApiMethodUtilProvider));
    // Scoped report scheduler built from persistence and the WorkScheduler. It is returned by
    // reportScheduler() and captured by LocalServerImpl.
    this.reportSchedulerProvider = DoubleCheck.provider(ReportScheduler_Factory.create(persistenceProvider, workSchedulerProvider));
    // Scoped sync manager. SyncScheduler and LocalServerImpl both capture it, so they work on the
    // same instance.
    this.syncManagerProvider = DoubleCheck.provider(SyncManager_Factory.create(retrySendMsgManagerProvider, utilsProvider,
        jobEnqueueProvider, persistenceProvider, processingStateProvider));
    this.scannedFileDaoProvider = CoreModule_ProvideScannedFileDaoFactory.create(coreModuleParam, appDatabaseProvider);
    this.iPolicyUtilsProvider = new PolicyUtilsProvider(dependenciesParam);
    // The app threat DAO factory is created inline. This scoped utils object also reads scanned
    // files through the unscoped scanned file DAO provider.
    this.appThreatFactorsUtilsProvider = DoubleCheck.provider(AppThreatFactorsUtils_Factory.create(
        CoreModule_ProvideAppThreatDaoFactory.create(coreModuleParam, appDatabaseProvider), persistenceProvider, scannedFileDaoProvider));
    this.threatFactorsServerApiMethodProvider = new ThreatFactorsServerApiMethodProvider(dependenciesParam);
    // The indicator generator providers are unscoped and only captured by
    // DeviceIndicatorCollector. The installation path generator's factory takes no inputs and is
    // created inline.
    this.appSetupTimesIndicatorGeneratorProvider = AppSetupTimesIndicatorGenerator_Factory.create(installedAppsManagerProvider);
    this.installationSourceIndicatorGeneratorProvider = InstallationSourceIndicatorGenerator_Factory.create(installedAppsManagerProvider);
    this.deviceLocaleIndicatorGeneratorProvider = DeviceLocaleIndicatorGenerator_Factory.create(localizationUtilsProvider);
    this.devicePropertiesIndicatorGeneratorProvider = DevicePropertiesIndicatorGenerator_Factory.create(persistenceProvider);
    // Single collector combining Utils with five indicator generators. ThreatFactorsEvaluator is
    // its only consumer.
    this.deviceIndicatorCollectorProvider = DoubleCheck.provider(DeviceIndicatorCollector_Factory.create(utilsProvider,
        appSetupTimesIndicatorGeneratorProvider, InstallationPathIndicatorGenerator_Factory.create(),
        installationSourceIndicatorGeneratorProvider, deviceLocaleIndicatorGeneratorProvider, devicePropertiesIndicatorGeneratorProvider));
    // Scoped evaluator built from seven providers. It is shared by the storage scanner and all
    // three analysis workers, and returned by threatFactorsEvaluator().
    this.threatFactorsEvaluatorProvider = DoubleCheck.provider(ThreatFactorsEvaluator_Factory.create(eventBusProvider,
        persistenceProvider, threatFactorsServerApiMethodProvider, policyManagerProvider, trackerUtilsProvider,
        deviceIndicatorCollectorProvider, appThreatFactorsUtilsProvider));
    this.notificationHelperUtilProvider = new NotificationHelperUtilProvider(dependenciesParam);
    // Scoped storage scanner. It combines two providers read from dependencies (IPolicyUtils and
    // the notification helper) with scoped graph objects.
    this.storageScannerProvider = DoubleCheck.provider(StorageScanner_Factory.create(contextProvider, utilsProvider,
        scannedFileDaoProvider, installedAppsManagerProvider, iPolicyUtilsProvider, appThreatFactorsUtilsProvider,
        threatFactorsEvaluatorProvider, notificationHelperUtilProvider));
    // Local wrapper because only StorageScanningManager captures it. Workers read threatHandler()
    // from dependencies directly.
    ThreatHandlerProvider threatHandlerProvider = new ThreatHandlerProvider(dependenciesParam);
    // Scoped manager that owns the scanner and reads the threat handler, job queue, notifications
    // and persistence. The VelraDorScheduler below depends on it.
    this.storageScanningManagerProvider = DoubleCheck.provider(StorageScanningManager_Factory.create(contextProvider,
        storageScannerProvider, threatHandlerProvider, jobEnqueueProvider, notificationHelperUtilProvider, persistenceProvider));
    // The VelraDorScheduler field is filled from StorageScanScheduler_Factory, with the job queue,
    // the scanning manager and the local server service provider.
    this.velraDorSchedulerProvider = DoubleCheck.provider(StorageScanScheduler_Factory.create(jobEnqueueProvider,
        storageScanningManagerProvider, localServerServiceProvider));
    DoubleCheck.provider(ThreatFactorsServerApiMethod_Factory.create(clientApiMethodUtilProvider, trackerUtilsProvider));
    DoubleCheck.provider(ClientApiMethodUtil_Factory.create(contextProvider, utilsProvider, persistenceProvider,
        serverApiClientProvider, vpnSettingsProviderProvider, trackerUtilsProvider));
    // Scoped sender built from persistence and the local server service provider. It is injected
    // into RootDetectionWorker.
    this.rootReportSenderProvider = DoubleCheck.provider(RootReportSender_Factory.create(persistenceProvider, localServerServiceProvider));
    this.updateStateHolderProvider = DoubleCheck.provider(UpdateStateHolder_Factory.create());
    // Built from the same single PolicyKeyProvider as AES256Cipher. DeviceStatus is its only
    // consumer.
    this.encryptionKeyHolderProvider = DoubleCheck.provider(EncryptionKeyHolder_Factory.create(policyKeyProviderProvider));
    // Single DeviceStatus instance. LocalServerStarter, the MITM utils provider, root detection
    // and MitmDetectionWorker all see it.
    this.deviceStatusProvider = DoubleCheck.provider(DeviceStatus_Factory.create(contextProvider, persistenceProvider, utilsProvider,
        encryptionKeyHolderProvider));
    // Local because only the dispatcher captures it. It reads the handler list from dependencies
    // on each dispatcher construction.
    CommandHandlersProvider commandHandlersProvider = new CommandHandlersProvider(dependenciesParam);
    this.commandDispatcherProvider = CommandDispatcher_Factory.create(jobEnqueueProvider, commandHandlersProvider);
    // Wrapping the unscoped dispatcher factory in a scoped processor means the processor keeps the
    // one dispatcher it gets when built.
    this.commandProcessorProvider = DoubleCheck.provider(CommandProcessor_Factory.create(commandDispatcherProvider));
    DoubleCheck.provider(AppListClientApiMethod_Factory.create(clientApiMethodUtilProvider));
    this.securityCheckRunnerProvider = DoubleCheck.provider(SecurityCheckRunner_Factory.create());
    // Builds a chain: the module's reader feeds the module's source, which feeds a single
    // collector. Both module factories are created inline here.
    this.devicePropertiesCollectorProvider = DoubleCheck.provider(DevicePropertiesCollector_Factory.create(
        SystemServicesModule_ProvideDevicePropertiesSourceFactory.create(systemServicesModuleParam,
            SystemServicesModule_ProvideDevicePropertiesReaderFactory.create(systemServicesModuleParam, contextProvider))));
    DoubleCheck.provider(GetServerDetectedAttributesApiMethod_Factory.create(clientApiMethodUtilProvider));
  }

  /**
   * Second wiring pass. It captures fields set by initialize, so it must run afterwards; within
   * it, threatManagerProvider is assigned before policyUtilsProvider and localServerImplProvider,
   * which capture it.
   */
  private void initialize2(final SystemServicesModule systemServicesModuleParam,
      final CoreModule coreModuleParam, final ComponentDependencies dependenciesParam) {
    // Scoped job built from the single PolicyManager. It is returned by policySyncJob().
    this.policySyncJobProvider = DoubleCheck.provider(PolicySyncJob_Factory.create(policyManagerProvider));
    DoubleCheck.provider(MainExecutor_Factory.create());
    // Built once from the single DeviceStatus and the local server service provider.
    this.localServerStarterProvider = DoubleCheck.provider(LocalServerStarter_Factory.create(deviceStatusProvider,
        localServerServiceProvider));
    // Scoped scheduler holding the single SyncManager.
    this.syncSchedulerProvider = DoubleCheck.provider(SyncScheduler_Factory.create(syncManagerProvider));
    DoubleCheck.provider(StatisticsUploader_Factory.create(contextProvider, persistenceProvider, sessionManagerProvider,
        serverApiClientProvider, vpnSettingsProviderProvider, utilsProvider, commonUtilsProvider, jobEnqueueProvider));
    DoubleCheck.provider(DeviceStatisticsUtils_Factory.create(vpnSettingsProviderProvider, utilsProvider, serverApiClientProvider,
        persistenceProvider));
    // Assigned before PackageObserver and AppChangeManager capture it.
    this.handlerProvider = CoreModule_ProvideHandlerFactory.create(coreModuleParam);
    DoubleCheck.provider(PackageObserver_Factory.create(persistenceProvider, handlerProvider));
    // The velraDorJob field is filled from StorageScanJob_Factory with the scheduler created in
    // the first pass and the job queue.
    this.velraDorJobProvider = DoubleCheck.provider(StorageScanJob_Factory.create(velraDorSchedulerProvider, jobEnqueueProvider));
    DoubleCheck.provider(CoreModule_ProvideUploadHttpClientFactory.create(coreModuleParam, serverOkHttpClientBuilderProvider,
        networkUtilsProvider, utilsProvider, httpConnectivityProvider));
    // Local because only ThreatManager captures it. It reads IThreatUtils from dependencies at
    // construction time.
    ThreatUtilsProvider threatUtilsProvider = new ThreatUtilsProvider(dependenciesParam);
    // Single ThreatManager. PolicyUtils, LocalServerImpl and the analysis workers all receive it.
    this.threatManagerProvider = DoubleCheck.provider(ThreatManager_Factory.create(persistenceProvider, utilsProvider,
        threatUtilsProvider, packageManagerProvider));
    // Reads RetryMsgSender from dependencies. Both queue job handlers below capture it.
    this.retryMsgSenderProvider = new RetryMsgSenderProvider(dependenciesParam);
    // Scoped handler using Utils, the retry DAO, the sender, the session manager, the retry
    // manager and the update state holder.
    this.deviceMsgQueueJobHandlerProvider = DoubleCheck.provider(DeviceMsgQueueJobHandler_Factory.create(utilsProvider,
        retryMessageDaoProvider, retryMsgSenderProvider, sessionManagerProvider, retrySendMsgManagerProvider,
        updateStateHolderProvider));
    // Scoped handler that needs only the retry DAO and the sender.
    this.retryMsgQueueJobHandlerProvider = DoubleCheck.provider(RetryMsgQueueJobHandler_Factory.create(retryMessageDaoProvider,
        retryMsgSenderProvider));
    DoubleCheck.provider(CoreModule_ProvideDownloadHttpClientFactory.create(coreModuleParam, serverOkHttpClientBuilderProvider,
        networkUtilsProvider, utilsProvider, httpConnectivityProvider));
    // Supplies a Class object, not an instance, to the policy update scheduler.
    BaseWorkerClassProvider baseWorkerClassProvider = new BaseWorkerClassProvider(dependenciesParam);
    // Unscoped and local, so LocalServerImpl's factory is the only holder of this scheduler
    // factory.
    PolicyUpdateScheduler_Factory policyUpdateSchedulerProvider = PolicyUpdateScheduler_Factory.create(workSchedulerProvider,
        persistenceProvider, baseWorkerClassProvider);
    // Scoped local server implementation holding sixteen providers. Among them are the unscoped
    // command dispatcher and the policy update scheduler, so whatever they hand out depends on
    // when LocalServerImpl's factory calls get.
    this.localServerImplProvider = DoubleCheck.provider(LocalServerImpl_Factory.create(contextProvider, persistenceProvider,
        installedAppsManagerProvider, bluetoothStateManagerProvider, retrySendMsgManagerProvider, utilsProvider,
        policyUpdateSchedulerProvider, syncManagerProvider, policyManagerProvider, wifiMitmManagerProvider, reportSchedulerProvider,
        retryMsgSchedulerProvider, uploadSchedulerProvider, commandDispatcherProvider, bluetoothDeviceHelperProvider,
        threatManagerProvider));
    // The policy DAO providers are unscoped like the others. Each get asks CoreModule for a DAO
    // from the single database.
    this.policyDaoProvider = CoreModule_ProvidePolicyDaoFactory.create(coreModuleParam, appDatabaseProvider);
    this.policyRuleDaoProvider = CoreModule_ProvidePolicyRuleDaoFactory.create(coreModuleParam, appDatabaseProvider);
    this.policyParamDaoProvider = CoreModule_ProvidePolicyParamDaoFactory.create(coreModuleParam, appDatabaseProvider);
    // Local because only PolicyUtils captures it.
    CoreModule_ProvidePolicyMitigationDaoFactory policyMitigationDaoProvider =
        CoreModule_ProvidePolicyMitigationDaoFactory.create(coreModuleParam, appDatabaseProvider);
    this.policyUtilsProvider = DoubleCheck.provider(PolicyUtils_Factory.create(policyDaoProvider, policyRuleDaoProvider,
        policyParamDaoProvider, policyMitigationDaoProvider, eventBusProvider, threatManagerProvider, basicThreatUtilsProvider,
        utilsProvider));
    // Scoped configuration manager built from the job queue, persistence and Utils.
    this.deviceConfigurationManagerProvider = DoubleCheck.provider(DeviceConfigurationManager_Factory.create(jobEnqueueProvider,
        persistenceProvider, utilsProvider));
    // Local wrapper around dependencies.appChangeListener(). AppChangeManager is its only
    // consumer.
    AppChangeListenerProvider appChangeListenerProvider = new AppChangeListenerProvider(dependenciesParam);
    // Scoped manager shared by AppListProcessorWorker and ApkUpdateReceiver. It also receives the
    // unscoped Handler provider.
    this.appChangeManagerProvider = DoubleCheck.provider(AppChangeManager_Factory.create(persistenceProvider,
        appChangeListenerProvider, appScanSchedulerProvider, handlerProvider));
    // Scoped detector built from the local server service provider and the WorkScheduler.
    // ConnectivityChangeReceiver receives it.
    this.networkChangeBulkDetectorProvider = DoubleCheck.provider(NetworkChangeBulkDetector_Factory.create(localServerServiceProvider,
        workSchedulerProvider));
    // Scoped registration status backed only by persistence.
    this.registrationStatusProvider = DoubleCheck.provider(RegistrationStatus_Factory.create(persistenceProvider));
    // Each of these two lines calls BackgroundExecutor_Factory.create() itself, so the MITM and
    // root detection factories each hold their own executor factory.
    this.mitmUtilsProvider = CoreModule_ProvideMitmUtilsFactory.create(coreModuleParam, deviceStatusProvider, networkUtilsProvider,
        connectivityManagerProvider, BackgroundExecutor_Factory.create());
    this.rootDetectionProvider = CoreModule_ProvideRootDetectionFactory.create(coreModuleParam, contextProvider,
        deviceStatusProvider, persistenceProvider, commonUtilsProvider, BackgroundExecutor_Factory.create(), trackerUtilsProvider);
  }

  /**
   * Builds a new Utils from the same nine inputs, in the same order, as the factory that serves as
   * utilsProvider's delegate. The context, WifiManager, ConnectivityManager, TelephonyManager and
   * PackageManager come straight from the module, and persistence straight from dependencies.
   * Every call returns a distinct object, so no two injections share a Utils.
   */
  private Utils utils() {
    return new Utils(SystemServicesModule_ProvideContextFactory.provideContext(systemServicesModule), connectivityManager(),
        SystemServicesModule_ProvideWifiManagerFactory.provideWifiManager(systemServicesModule),
        Preconditions.checkNotNull(dependencies.persistence(), "Cannot return null from a non-@Nullable component method"),
        telephonyManager(), vpnSettingsProviderProvider.get(), packageManager(), commonUtilsProvider.get(),
        networkUtilsProvider.get());
  }

  /**
   * Accessors that read a DoubleCheck field return the same object on every call. Those that call
   * a module directly, such as connectivityManager(), return whatever the module produces for that
   * call.
   */
  @Override
  public ReportScheduler reportScheduler() {
    return reportSchedulerProvider.get();
  }

  @Override
  public ProcessingState processingState() {
    return processingStateProvider.get();
  }

  /**
   * Bypasses connectivityManagerProvider and calls the module with a freshly provided context on
   * each call.
   */
  @Override
  public ConnectivityManager connectivityManager() {
    return SystemServicesModule_ProvideConnectivityManagerFactory.provideConnectivityManager(systemServicesModule,
        SystemServicesModule_ProvideContextFactory.provideContext(systemServicesModule));
  }

  @Override
  public AppThreatFactorsUtils appThreatFactorsUtils() {
    return appThreatFactorsUtilsProvider.get();
  }

  @Override
  public GeoLocationUtils geoLocationUtils() {
    return geoLocationUtilsProvider.get();
  }

  @Override
  public SecurityCheckRunner securityCheckRunner() {
    return securityCheckRunnerProvider.get();
  }

  @Override
  public RegistrationStatus registrationStatus() {
    return registrationStatusProvider.get();
  }

  @Override
  public DeviceMsgQueueJobHandler deviceMsgQueueJobHandler() {
    return deviceMsgQueueJobHandlerProvider.get();
  }

  @Override
  public EventBus eventBus() {
    return eventBusProvider.get();
  }

  /**
   * A null module fails immediately with NullPointerException. Each call returns a new
   * subcomponent, but all of them draw on this component's providers, so scoped objects are shared
   * among them.
   */
  @Override
  public ReceiversComponent receiversComponent(ReceiversModule module) {
    Preconditions.checkNotNull(module);
    return new ReceiversComponentImpl(module);
  }

  @Override
  public RetryMsgQueueJobHandler retryMsgQueueJobHandler() {
    return retryMsgQueueJobHandlerProvider.get();
  }

  @Override
  public UpdateStateHolder updateStateHolder() {
    return updateStateHolderProvider.get();
  }

  @Override
  public LocalServerImpl localServerImpl() {
    return localServerImplProvider.get();
  }

  @Override
  public VelraDorJob velraDorJob() {
    return velraDorJobProvider.get();
  }

  @Override
  public DevicePropertiesCollector devicePropertiesCollector() {
    return devicePropertiesCollectorProvider.get();
  }

  @Override
  public BasicThreatUtils basicThreatUtils() {
    return basicThreatUtilsProvider.get();
  }

  @Override
  public BluetoothStateManager bluetoothStateManager() {
    return bluetoothStateManagerProvider.get();
  }

  @Override
  public CommandProcessor commandProcessor() {
    return commandProcessorProvider.get();
  }

  /**
   * Goes through the delegate, so once initialize has finished it returns the single NetworkUtils
   * set there.
   */
  @Override
  public NetworkUtils networkUtils() {
    return networkUtilsProvider.get();
  }

  @Override
  public DeviceConfigurationManager deviceConfigurationManager() {
    return deviceConfigurationManagerProvider.get();
  }

  @Override
  public AppScanScheduler appScanScheduler() {
    return appScanSchedulerProvider.get();
  }

  @Override
  public WifiMitmManager wifiMitmManager() {
    return wifiMitmManagerProvider.get();
  }

  /**
   * Same pattern as receiversComponent: a null module throws, and each call yields a new
   * ServicesComponentImpl backed by this component's dependencies.
   */
  @Override
  public ServicesComponent servicesComponent(ServicesModule module) {
    Preconditions.checkNotNull(module);
    return new ServicesComponentImpl(module);
  }

  /**
   * Calls the module's provide method directly with a freshly provided context, as utils() and
   * connectivityManager() do.
   */
  @Override
  public TelephonyManager telephonyManager() {
    return SystemServicesModule_ProvideTelephonyManagerFactory.provideTelephonyManager(systemServicesModule,
        SystemServicesModule_ProvideContextFactory.provideContext(systemServicesModule));
  }

  @Override
  public LocalServerStarter localServerStarter() {
    return localServerStarterProvider.get();
  }

  /**
   * Fetches the DAO from the single database on each call; no DAO is kept. The worker injectors
   * use this accessor too.
   */
  @Override
  public DeviceAttributeDao deviceAttributeDao() {
    return CoreModule_ProvideDeviceAttributeDaoFactory.provideDeviceAttributeDao(coreModule, appDatabaseProvider.get());
  }

  @Override
  public PolicyUtils policyUtils() {
    return policyUtilsProvider.get();
  }

  /**
   * Each call asks the module again for the preferences, using a freshly provided context.
   */
  @Override
  public SharedPreferences sharedPreferences() {
    return SystemServicesModule_ProvideSharedPreferencesFactory.provideSharedPreferences(systemServicesModule,
        SystemServicesModule_ProvideContextFactory.provideContext(systemServicesModule));
  }

  @Override
  public ServerApiClient serverApiClient() {
    return serverApiClientProvider.get();
  }

  @Override
  public InstalledAppsManager installedAppsManager() {
    return installedAppsManagerProvider.get();
  }

  @Override
  public PolicyManager policyManager() {
    return policyManagerProvider.get();
  }

  /**
   * The only accessor returning the module's context. Every context-based factory in the graph
   * goes through the same provideContext method.
   */
  @Override
  public Context context() {
    return SystemServicesModule_ProvideContextFactory.provideContext(systemServicesModule);
  }

  @Override
  public ArpUtils arpUtils() {
    return arpUtilsProvider.get();
  }

  @Override
  public PeriodicTaskScheduler periodicTaskScheduler() {
    return periodicTaskSchedulerProvider.get();
  }

  @Override
  public ForegroundServiceUtils foregroundServiceUtils() {
    return foregroundServiceUtilsProvider.get();
  }

  @Override
  public ForegroundWorkHelper foregroundWorkHelper() {
    return foregroundWorkHelperProvider.get();
  }

  @Override
  public VelraDorScheduler velraDorScheduler() {
    return velraDorSchedulerProvider.get();
  }

  @Override
  public ThreatManager threatManager() {
    return threatManagerProvider.get();
  }

  @Override
  public CommonUtils commonUtils() {
    return commonUtilsProvider.get();
  }

  @Override
  public AES256Cipher aes256Cipher() {
    return aes256CipherProvider.get();
  }

  @Override
  public WorkScheduler workScheduler() {
    return workSchedulerProvider.get();
  }

  @Override
  public PolicySyncJob policySyncJob() {
    return policySyncJobProvider.get();
  }

  @Override
  public RetrySendMsgManager retrySendMsgManager() {
    return retrySendMsgManagerProvider.get();
  }

  /**
   * Like the other system service accessors, this has no Provider field and asks the module on
   * each call.
   */
  @Override
  public AlarmManager alarmManager() {
    return SystemServicesModule_ProvideAlarmManagerFactory.provideAlarmManager(systemServicesModule,
        SystemServicesModule_ProvideContextFactory.provideContext(systemServicesModule));
  }

  @Override
  public BasicHttpClient basicHttpClient() {
    return basicHttpClientProvider.get();
  }

  /**
   * Bypasses workManagerProvider but calls the same module method, with a context from the module.
   */
  @Override
  public WorkManager workManager() {
    return CoreModule_ProvideWorkManagerFactory.provideWorkManager(coreModule,
        SystemServicesModule_ProvideContextFactory.provideContext(systemServicesModule));
  }

  @Override
  public WifiManager wifiManager() {
    return SystemServicesModule_ProvideWifiManagerFactory.provideWifiManager(systemServicesModule);
  }

  @Override
  public SyncScheduler syncScheduler() {
    return syncSchedulerProvider.get();
  }

  /**
   * A null module throws NullPointerException. Each returned WorkersComponentImpl injects from
   * this component's providers, so workers share its scoped objects.
   */
  @Override
  public WorkersComponent workersComponent(WorkersModule module) {
    Preconditions.checkNotNull(module);
    return new WorkersComponentImpl(module);
  }

  @Override
  public PackageManager packageManager() {
    return SystemServicesModule_ProvidePackageManagerFactory.providePackageManager(systemServicesModule,
        SystemServicesModule_ProvideContextFactory.provideContext(systemServicesModule));
  }

  /**
   * Like deviceAttributeDao(), this asks the module for a DAO from the single database on every
   * call.
   */
  @Override
  public ScannedFileDao scannedFileDao() {
    return CoreModule_ProvideScannedFileDaoFactory.provideScannedFileDao(coreModule, appDatabaseProvider.get());
  }

  @Override
  public PolicyKeyProvider policyKeyProvider() {
    return policyKeyProviderProvider.get();
  }

  /**
   * Calls the module directly on each call. The SecurePreferences wiring in initialize uses the
   * same module factory.
   */
  @Override
  public SharedPreferences encryptedSharedPreferences() {
    return SystemServicesModule_ProvideEncryptedSharedPreferencesFactory.provideEncryptedSharedPreferences(systemServicesModule,
        SystemServicesModule_ProvideContextFactory.provideContext(systemServicesModule));
  }

  @Override
  public VPNSettingsProvider vpnSettingsProvider() {
    return vpnSettingsProviderProvider.get();
  }

  @Override
  public ThreatFactorsEvaluator threatFactorsEvaluator() {
    return threatFactorsEvaluatorProvider.get();
  }

  /**
   * Inner, non-static class, so its methods read the outer component's providers and dependencies.
   * Scoped objects are therefore shared by every injected worker, while the helpers utils(),
   * arpScanner(), wifiInfoCollector() and cacheUtils() build new objects on each injection.
   */
  private final class WorkersComponentImpl implements WorkersComponent {
    /**
     * Builds a new ArpScanner per call from the module's WifiManager, a new Utils, persistence and
     * the single ArpUtils, NetworkUtils, EventBus and GeoLocationUtils.
     */
    private ArpScanner arpScanner() {
      return new ArpScanner(SystemServicesModule_ProvideWifiManagerFactory.provideWifiManager(systemServicesModule), utils(),
          arpUtilsProvider.get(),
          Preconditions.checkNotNull(dependencies.persistence(),
              "Cannot return null from a non-@Nullable component method"),
          networkUtilsProvider.get(), eventBusProvider.get(), geoLocationUtilsProvider.get());
    }

    /**
     * Sets fourteen fields: the foreground helper through WorkerInjector, twelve shared analysis
     * fields through AnalysisWorkerInjector, then the installed apps manager through
     * AppAnalysisWorkerInjector. Values from dependencies are null-checked as they are set, so a
     * null answer throws midway and leaves the earlier fields already set.
     */
    private AppAnalysisWorker injectAppAnalysisWorker(AppAnalysisWorker worker) {
      WorkerInjector.injectForegroundWorkHelper(worker, foregroundWorkHelperProvider.get());
      AnalysisWorkerInjector.injectUtils(worker, utils());
      AnalysisWorkerInjector.injectThreatManager(worker, threatManagerProvider.get());
      AnalysisWorkerInjector.injectAppAnalysisManager(worker,
          Preconditions.checkNotNull(dependencies.appAnalysisManager(),
              "Cannot return null from a non-@Nullable component method"));
      AnalysisWorkerInjector.injectPersistence(worker,
          Preconditions.checkNotNull(dependencies.persistence(),
              "Cannot return null from a non-@Nullable component method"));
      AnalysisWorkerInjector.injectPolicyUtils(worker,
          Preconditions.checkNotNull(dependencies.policyUtils(),
              "Cannot return null from a non-@Nullable component method"));
      AnalysisWorkerInjector.injectThreatFactorsEvaluator(worker, threatFactorsEvaluatorProvider.get());
      AnalysisWorkerInjector.injectUpdateStateHolder(worker, updateStateHolderProvider.get());
      AnalysisWorkerInjector.injectAppThreatFactorsUtils(worker, appThreatFactorsUtilsProvider.get());
      AnalysisWorkerInjector.injectWorkScheduler(worker, workSchedulerProvider.get());
      AnalysisWorkerInjector.injectThreatHandler(worker,
          Preconditions.checkNotNull(dependencies.threatHandler(),
              "Cannot return null from a non-@Nullable component method"));
      AnalysisWorkerInjector.injectEventBus(worker, eventBusProvider.get());
      // A new CacheUtils per injection, built from the module's context.
      AnalysisWorkerInjector.injectCacheUtils(worker, cacheUtils());
      AppAnalysisWorkerInjector.injectInstalledAppsManager(worker, installedAppsManagerProvider.get());
      return worker;
    }

    /**
     * Uses AppListProcessorWorkerInjector rather than the analysis injector, after the common
     * foreground helper. The AppChangeManager and ProcessingState it sets are the component's
     * single instances.
     */
    private AppListProcessorWorker injectAppListProcessorWorker(AppListProcessorWorker worker) {
      WorkerInjector.injectForegroundWorkHelper(worker, foregroundWorkHelperProvider.get());
      AppListProcessorWorkerInjector.injectInstalledAppsManager(worker, installedAppsManagerProvider.get());
      AppListProcessorWorkerInjector.injectUtils(worker, utils());
      AppListProcessorWorkerInjector.injectUpdateStateHolder(worker, updateStateHolderProvider.get());
      AppListProcessorWorkerInjector.injectPersistence(worker,
          Preconditions.checkNotNull(dependencies.persistence(),
              "Cannot return null from a non-@Nullable component method"));
      AppListProcessorWorkerInjector.injectAppChangeManager(worker, appChangeManagerProvider.get());
      AppListProcessorWorkerInjector.injectNotificationHelperUtil(worker,
          Preconditions.checkNotNull(dependencies.notificationHelperUtil(),
              "Cannot return null from a non-@Nullable component method"));
      AppListProcessorWorkerInjector.injectProcessingState(worker, processingStateProvider.get());
      AppListProcessorWorkerInjector.injectWorkScheduler(worker, workSchedulerProvider.get());
      AppListProcessorWorkerInjector.injectCacheUtils(worker, cacheUtils());
      return worker;
    }

    /**
     * Runs the same foreground helper and analysis setters as injectAppAnalysisWorker, but without
     * the installed apps manager.
     */
    private ExpressAppAnalysisWorker injectExpressAppAnalysisWorker(ExpressAppAnalysisWorker worker) {
      WorkerInjector.injectForegroundWorkHelper(worker, foregroundWorkHelperProvider.get());
      AnalysisWorkerInjector.injectUtils(worker, utils());
      AnalysisWorkerInjector.injectThreatManager(worker, threatManagerProvider.get());
      AnalysisWorkerInjector.injectAppAnalysisManager(worker,
          Preconditions.checkNotNull(dependencies.appAnalysisManager(),
              "Cannot return null from a non-@Nullable component method"));
      AnalysisWorkerInjector.injectPersistence(worker,
          Preconditions.checkNotNull(dependencies.persistence(),
              "Cannot return null from a non-@Nullable component method"));
      AnalysisWorkerInjector.injectPolicyUtils(worker,
          Preconditions.checkNotNull(dependencies.policyUtils(),
              "Cannot return null from a non-@Nullable component method"));
      AnalysisWorkerInjector.injectThreatFactorsEvaluator(worker, threatFactorsEvaluatorProvider.get());
      AnalysisWorkerInjector.injectUpdateStateHolder(worker, updateStateHolderProvider.get());
      AnalysisWorkerInjector.injectAppThreatFactorsUtils(worker, appThreatFactorsUtilsProvider.get());
      AnalysisWorkerInjector.injectWorkScheduler(worker, workSchedulerProvider.get());
      AnalysisWorkerInjector.injectThreatHandler(worker,
          Preconditions.checkNotNull(dependencies.threatHandler(),
              "Cannot return null from a non-@Nullable component method"));
      AnalysisWorkerInjector.injectEventBus(worker, eventBusProvider.get());
      AnalysisWorkerInjector.injectCacheUtils(worker, cacheUtils());
      return worker;
    }

    /**
     * Runs the shared analysis setters, then FastAnalysisWorkerInjector's own setters for the same
     * kinds of dependency. utils() and cacheUtils() are called in both rounds, so the worker
     * receives two distinct Utils and two distinct CacheUtils, while scoped objects such as
     * ThreatManager and ThreatFactorsEvaluator are the same instance in both rounds.
     */
    private FastAnalysisWorker injectFastAnalysisWorker(FastAnalysisWorker worker) {
      WorkerInjector.injectForegroundWorkHelper(worker, foregroundWorkHelperProvider.get());
      AnalysisWorkerInjector.injectUtils(worker, utils());
      AnalysisWorkerInjector.injectThreatManager(worker, threatManagerProvider.get());
      AnalysisWorkerInjector.injectAppAnalysisManager(worker,
          Preconditions.checkNotNull(dependencies.appAnalysisManager(),
              "Cannot return null from a non-@Nullable component method"));
      AnalysisWorkerInjector.injectPersistence(worker,
          Preconditions.checkNotNull(dependencies.persistence(),
              "Cannot return null from a non-@Nullable component method"));
      AnalysisWorkerInjector.injectPolicyUtils(worker,
          Preconditions.checkNotNull(dependencies.policyUtils(),
              "Cannot return null from a non-@Nullable component method"));
      AnalysisWorkerInjector.injectThreatFactorsEvaluator(worker, threatFactorsEvaluatorProvider.get());
      AnalysisWorkerInjector.injectUpdateStateHolder(worker, updateStateHolderProvider.get());
      AnalysisWorkerInjector.injectAppThreatFactorsUtils(worker, appThreatFactorsUtilsProvider.get());
      AnalysisWorkerInjector.injectWorkScheduler(worker, workSchedulerProvider.get());
      AnalysisWorkerInjector.injectThreatHandler(worker,
          Preconditions.checkNotNull(dependencies.threatHandler(),
              "Cannot return null from a non-@Nullable component method"));
      AnalysisWorkerInjector.injectEventBus(worker, eventBusProvider.get());
      AnalysisWorkerInjector.injectCacheUtils(worker, cacheUtils());
      FastAnalysisWorkerInjector.injectAppAnalysisManager(worker,
          Preconditions.checkNotNull(dependencies.appAnalysisManager(),
              "Cannot return null from a non-@Nullable component method"));
      FastAnalysisWorkerInjector.injectUtils(worker, utils());
      FastAnalysisWorkerInjector.injectThreatFactorsEvaluator(worker, threatFactorsEvaluatorProvider.get());
      FastAnalysisWorkerInjector.injectAppThreatFactorsUtils(worker, appThreatFactorsUtilsProvider.get());
      FastAnalysisWorkerInjector.injectPolicyUtils(worker,
          Preconditions.checkNotNull(dependencies.policyUtils(),
              "Cannot return null from a non-@Nullable component method"));
      FastAnalysisWorkerInjector.injectThreatManager(worker, threatManagerProvider.get());
      FastAnalysisWorkerInjector.injectThreatHandler(worker,
          Preconditions.checkNotNull(dependencies.threatHandler(),
              "Cannot return null from a non-@Nullable component method"));
      FastAnalysisWorkerInjector.injectCacheUtils(worker, cacheUtils());
      return worker;
    }

    /**
     * Creates a CacheUtils from the module's context on each call. It has no Provider field, so
     * nothing shares these objects.
     */
    private CacheUtils cacheUtils() {
      return new CacheUtils(SystemServicesModule_ProvideContextFactory.provideContext(systemServicesModule));
    }

    /**
     * Sets only the job handler factory taken from dependencies. This BaseWorker is the
     * work_manager.worker class, not the one BaseWorkerClassProvider returns.
     */
    private BaseWorker injectBaseWorker(BaseWorker worker) {
      BaseWorker_MembersInjector.injectMJobHandlerFactory(worker,
          Preconditions.checkNotNull(dependencies.jobHandlerFactory(),
              "Cannot return null from a non-@Nullable component method"));
      return worker;
    }

    /**
     * Mixes scoped objects (NetworkUtils, WifiMitmManager, the retry and connectivity update
     * managers) with per-call ones: a new Utils, plus ConnectivityManager and WifiManager asked
     * from the module for this injection.
     */
    private ConnectivityChangeWorker injectConnectivityChangeWorker(ConnectivityChangeWorker worker) {
      WorkerInjector.injectForegroundWorkHelper(worker, foregroundWorkHelperProvider.get());
      ConnectivityChangeWorker_MembersInjector.injectUtils(worker, utils());
      ConnectivityChangeWorker_MembersInjector.injectPersistence(worker,
          Preconditions.checkNotNull(dependencies.persistence(),
              "Cannot return null from a non-@Nullable component method"));
      ConnectivityChangeWorker_MembersInjector.injectNetworkUtils(worker, networkUtilsProvider.get());
      ConnectivityChangeWorker_MembersInjector.injectConnectivityManager(worker, connectivityManager());
      ConnectivityChangeWorker_MembersInjector.injectWifiMitmManager(worker, wifiMitmManagerProvider.get());
      ConnectivityChangeWorker_MembersInjector.injectRetrySendMsgManager(worker, retrySendMsgManagerProvider.get());
      ConnectivityChangeWorker_MembersInjector.injectConnectivityUpdateManager(worker, connectivityUpdateManagerProvider.get());
      ConnectivityChangeWorker_MembersInjector.injectLocalServerService(worker,
          Preconditions.checkNotNull(dependencies.localServerService(),
              "Cannot return null from a non-@Nullable component method"));
      ConnectivityChangeWorker_MembersInjector.injectRealTimeReportUtils(worker,
          Preconditions.checkNotNull(dependencies.realTimeReportUtils(),
              "Cannot return null from a non-@Nullable component method"));
      ConnectivityChangeWorker_MembersInjector.injectWifiManager(worker,
          SystemServicesModule_ProvideWifiManagerFactory.provideWifiManager(systemServicesModule));
      return worker;
    }

    /**
     * The DeviceWorkerInjector steps are the same as in injectRootDetectionWorker. The
     * LocalServerService goes in as a Provider, not an instance, so it is resolved from
     * dependencies only when the worker asks for it.
     */
    private DevicePropertiesWorker injectDevicePropertiesWorker(DevicePropertiesWorker worker) {
      WorkerInjector.injectForegroundWorkHelper(worker, foregroundWorkHelperProvider.get());
      DeviceWorkerInjector.injectProcessingState(worker, processingStateProvider.get());
      DeviceWorkerInjector.injectDevicePropertiesCollector(worker, devicePropertiesCollectorProvider.get());
      // deviceAttributeDao() asks the module for a DAO from the single database at this point.
      DeviceWorkerInjector.injectDeviceAttributeDao(worker, deviceAttributeDao());
      DeviceWorkerInjector.injectCommonUtils(worker, commonUtilsProvider.get());
      DeviceWorkerInjector.injectPersistence(worker,
          Preconditions.checkNotNull(dependencies.persistence(),
              "Cannot return null from a non-@Nullable component method"));
      DeviceWorkerInjector.injectUtils(worker, utils());
      DeviceWorkerInjector.injectRetrySendMsgManager(worker, retrySendMsgManagerProvider.get());
      DeviceWorkerInjector.injectPolicyUtils(worker,
          Preconditions.checkNotNull(dependencies.policyUtils(),
              "Cannot return null from a non-@Nullable component method"));
      DeviceWorkerInjector.injectThreatHandler(worker,
          Preconditions.checkNotNull(dependencies.threatHandler(),
              "Cannot return null from a non-@Nullable component method"));
      DeviceWorkerInjector.injectLocalServerServiceProvider(worker, localServerServiceProvider);
      DevicePropertiesWorkerInjector.injectUpdateStateHolder(worker, updateStateHolderProvider.get());
      // The device properties reporter comes from dependencies, null-checked here, and is the last
      // field set.
      DevicePropertiesWorkerInjector.injectDevicePropertiesReporter(worker,
          Preconditions.checkNotNull(dependencies.devicePropertiesReporter(),
              "Cannot return null from a non-@Nullable component method"));
      return worker;
    }

    /**
     * Both mitmUtilsProvider and the local server service reach the worker: the first as a
     * Provider and the second as an instance resolved now. A new ArpScanner and a new
     * WifiInfoCollector are built for this worker.
     */
    private MitmDetectionWorker injectMitmDetectionWorker(MitmDetectionWorker worker) {
      WorkerInjector.injectForegroundWorkHelper(worker, foregroundWorkHelperProvider.get());
      MitmDetectionWorkerInjector.injectPersistence(worker,
          Preconditions.checkNotNull(dependencies.persistence(),
              "Cannot return null from a non-@Nullable component method"));
      MitmDetectionWorkerInjector.injectWifiMitmManager(worker, wifiMitmManagerProvider.get());
      MitmDetectionWorkerInjector.injectNetworkUtils(worker, networkUtilsProvider.get());
      // Passes the Provider itself, so the worker decides when, and how often, to obtain
      // IMitmUtils.
      MitmDetectionWorkerInjector.injectMitmUtilsProvider(worker, mitmUtilsProvider);
      MitmDetectionWorkerInjector.injectUpdateStateHolder(worker, updateStateHolderProvider.get());
      MitmDetectionWorkerInjector.injectRealTimeReportUtils(worker,
          Preconditions.checkNotNull(dependencies.realTimeReportUtils(),
              "Cannot return null from a non-@Nullable component method"));
      MitmDetectionWorkerInjector.injectArpScanner(worker, arpScanner());
      MitmDetectionWorkerInjector.injectWifiInfoCollector(worker, wifiInfoCollector());
      MitmDetectionWorkerInjector.injectDeviceStatus(worker, deviceStatusProvider.get());
      MitmDetectionWorkerInjector.injectLocalServerService(worker,
          Preconditions.checkNotNull(dependencies.localServerService(),
              "Cannot return null from a non-@Nullable component method"));
      return worker;
    }

    /**
     * Repeats the DeviceWorkerInjector sequence of injectDevicePropertiesWorker, then sets
     * root-specific fields. The device attribute DAO is set once through each injector, each time
     * fetched again from the single database.
     */
    private RootDetectionWorker injectRootDetectionWorker(RootDetectionWorker worker) {
      WorkerInjector.injectForegroundWorkHelper(worker, foregroundWorkHelperProvider.get());
      DeviceWorkerInjector.injectProcessingState(worker, processingStateProvider.get());
      DeviceWorkerInjector.injectDevicePropertiesCollector(worker, devicePropertiesCollectorProvider.get());
      DeviceWorkerInjector.injectDeviceAttributeDao(worker, deviceAttributeDao());
      DeviceWorkerInjector.injectCommonUtils(worker, commonUtilsProvider.get());
      DeviceWorkerInjector.injectPersistence(worker,
          Preconditions.checkNotNull(dependencies.persistence(),
              "Cannot return null from a non-@Nullable component method"));
      DeviceWorkerInjector.injectUtils(worker, utils());
      DeviceWorkerInjector.injectRetrySendMsgManager(worker, retrySendMsgManagerProvider.get());
      DeviceWorkerInjector.injectPolicyUtils(worker,
          Preconditions.checkNotNull(dependencies.policyUtils(),
              "Cannot return null from a non-@Nullable component method"));
      DeviceWorkerInjector.injectThreatHandler(worker,
          Preconditions.checkNotNull(dependencies.threatHandler(),
              "Cannot return null from a non-@Nullable component method"));
      DeviceWorkerInjector.injectLocalServerServiceProvider(worker, localServerServiceProvider);
      // The root detection Provider is passed unresolved, as with MITM utils.
      RootDetectionWorkerInjector.injectRootDetectionProvider(worker, rootDetectionProvider);
      RootDetectionWorkerInjector.injectRootReportSender(worker, rootReportSenderProvider.get());
      RootDetectionWorkerInjector.injectUpdateStateHolder(worker, updateStateHolderProvider.get());
      RootDetectionWorkerInjector.injectDeviceAttributeDao(worker, deviceAttributeDao());
      return worker;
    }

    /**
     * Builds a new WifiInfoCollector per call from persistence, the single GeoLocationUtils and
     * NetworkUtils, the module's WifiManager and a new Utils.
     */
    private WifiInfoCollector wifiInfoCollector() {
      return new WifiInfoCollector(Preconditions.checkNotNull(dependencies.persistence(),
          "Cannot return null from a non-@Nullable component method"), geoLocationUtilsProvider.get(),
          networkUtilsProvider.get(), SystemServicesModule_ProvideWifiManagerFactory.provideWifiManager(systemServicesModule),
          utils());
    }

    /**
     * Java selects the inject overload by a worker's static type at the call site. For example, an
     * analysis worker passed as BaseWorker receives only the job handler factory.
     */
    @Override
    public void inject(RootDetectionWorker worker) {
      injectRootDetectionWorker(worker);
    }

    @Override
    public void inject(DevicePropertiesWorker worker) {
      injectDevicePropertiesWorker(worker);
    }

    @Override
    public void inject(ExpressAppAnalysisWorker worker) {
      injectExpressAppAnalysisWorker(worker);
    }

    @Override
    public void inject(FastAnalysisWorker worker) {
      injectFastAnalysisWorker(worker);
    }

    @Override
    public void inject(MitmDetectionWorker worker) {
      injectMitmDetectionWorker(worker);
    }

    @Override
    public void inject(AppListProcessorWorker worker) {
      injectAppListProcessorWorker(worker);
    }

    @Override
    public void inject(ConnectivityChangeWorker worker) {
      injectConnectivityChangeWorker(worker);
    }

    /**
     * Only the job handler factory is set for this type, as injectBaseWorker shows.
     */
    @Override
    public void inject(BaseWorker worker) {
      injectBaseWorker(worker);
    }

    @Override
    public void inject(AppAnalysisWorker worker) {
      injectAppAnalysisWorker(worker);
    }

    private WorkersComponentImpl(WorkersModule module) {}
  }

  /**
   * Inner class like WorkersComponentImpl. Each receiver it injects gets the outer component's
   * scoped managers plus values read from dependencies at injection time.
   */
  private final class ReceiversComponentImpl implements ReceiversComponent {
    /**
     * Sets six fields. Three come from dependencies with null checks (analysis manager,
     * persistence, local server service, then real-time report utils) and two are the single
     * AppChangeManager and AppScanScheduler.
     */
    private ApkUpdateReceiver injectApkUpdateReceiver(ApkUpdateReceiver receiver) {
      ApkUpdateReceiverInjector.injectAppAnalysisManager(receiver,
          Preconditions.checkNotNull(dependencies.appAnalysisManager(),
              "Cannot return null from a non-@Nullable component method"));
      ApkUpdateReceiverInjector.injectAppChangeManager(receiver, appChangeManagerProvider.get());
      ApkUpdateReceiverInjector.injectPersistence(receiver,
          Preconditions.checkNotNull(dependencies.persistence(),
              "Cannot return null from a non-@Nullable component method"));
      ApkUpdateReceiverInjector.injectAppScanScheduler(receiver, appScanSchedulerProvider.get());
      ApkUpdateReceiverInjector.injectLocalServerService(receiver,
          Preconditions.checkNotNull(dependencies.localServerService(),
              "Cannot return null from a non-@Nullable component method"));
      ApkUpdateReceiverInjector.injectRealTimeReportUtils(receiver,
          Preconditions.checkNotNull(dependencies.realTimeReportUtils(),
              "Cannot return null from a non-@Nullable component method"));
      return receiver;
    }

    /**
     * Persistence is null-checked from dependencies first, then the single BluetoothStateManager
     * and BluetoothDeviceHelper are set.
     */
    private BluetoothReceiver injectBluetoothReceiver(BluetoothReceiver receiver) {
      BluetoothReceiverInjector.injectPersistence(receiver,
          Preconditions.checkNotNull(dependencies.persistence(),
              "Cannot return null from a non-@Nullable component method"));
      BluetoothReceiverInjector.injectBluetoothStateManager(receiver, bluetoothStateManagerProvider.get());
      BluetoothReceiverInjector.injectBluetoothDeviceHelper(receiver, bluetoothDeviceHelperProvider.get());
      return receiver;
    }

    /**
     * Sets only the single network change detector.
     */
    private ConnectivityChangeReceiver injectConnectivityChangeReceiver(ConnectivityChangeReceiver receiver) {
      ConnectivityChangeReceiverInjector.injectNetworkChangeBulkDetector(receiver, networkChangeBulkDetectorProvider.get());
      return receiver;
    }

    @Override
    public void inject(BluetoothReceiver receiver) {
      injectBluetoothReceiver(receiver);
    }

    @Override
    public void inject(ConnectivityChangeReceiver receiver) {
      injectConnectivityChangeReceiver(receiver);
    }

    @Override
    public void inject(ApkUpdateReceiver receiver) {
      injectApkUpdateReceiver(receiver);
    }

    private ReceiversComponentImpl(ReceiversModule module) {}
  }

  /**
   * Injects services from dependencies alone; no graph-built object is involved.
   */
  private final class ServicesComponentImpl implements ServicesComponent {
    /**
     * Sets the job handler factory and the job queue, each read and null-checked from dependencies
     * at injection time.
     */
    private BaseService injectBaseService(BaseService service) {
      BaseServiceInjector.injectJobHandlerFactory(service,
          Preconditions.checkNotNull(dependencies.jobHandlerFactory(),
              "Cannot return null from a non-@Nullable component method"));
      BaseServiceInjector.injectJobEnqueue(service,
          Preconditions.checkNotNull(dependencies.jobEnqueue(),
              "Cannot return null from a non-@Nullable component method"));
      return service;
    }

    @Override
    public void inject(BaseService service) {
      injectBaseService(service);
    }

    private ServicesComponentImpl(ServicesModule module) {}
  }

  /**
   * Pattern shared by every static Provider class below: it holds the dependencies and, on each
   * get, calls the matching accessor, throwing NullPointerException with the quoted message if
   * that returns null. Nothing is cached here, so repeated gets return whatever the dependencies
   * return each time.
   */
  private static class AppChangeListenerProvider implements Provider<AppChangeListener> {
    private final ComponentDependencies dependencies;

    AppChangeListenerProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public AppChangeListener get() {
      return Preconditions.checkNotNull(dependencies.appChangeListener(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * The type here is com.gallarix.core.common.work.BaseWorker, a different class from the
   * imported work_manager.worker.BaseWorker that inject(BaseWorker) takes. The returned Class
   * feeds only the policy update scheduler.
   */
  private static class BaseWorkerClassProvider implements Provider<Class<? extends com.gallarix.core.common.work.BaseWorker>> {
    private final ComponentDependencies dependencies;

    BaseWorkerClassProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public Class<? extends com.gallarix.core.common.work.BaseWorker> get() {
      return Preconditions.checkNotNull(dependencies.baseWorkerClass(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the two queue job handlers built in initialize2.
   */
  private static class RetryMsgSenderProvider implements Provider<RetryMsgSender> {
    private final ComponentDependencies dependencies;

    RetryMsgSenderProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public RetryMsgSender get() {
      return Preconditions.checkNotNull(dependencies.retryMsgSender(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * ThreatManager is the only consumer of this provider.
   */
  private static class ThreatUtilsProvider implements Provider<IThreatUtils> {
    private final ComponentDependencies dependencies;

    ThreatUtilsProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public IThreatUtils get() {
      return Preconditions.checkNotNull(dependencies.threatUtils(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Passes the dependencies' list to the command dispatcher factory. An empty list satisfies the
   * null check; only null is rejected.
   */
  private static class CommandHandlersProvider implements Provider<List<CommandHandler>> {
    private final ComponentDependencies dependencies;

    CommandHandlersProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public List<CommandHandler> get() {
      return Preconditions.checkNotNull(dependencies.commandHandlers(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Captured only by StorageScanningManager. The worker injectors call
   * dependencies.threatHandler() inline instead.
   */
  private static class ThreatHandlerProvider implements Provider<ThreatHandler> {
    private final ComponentDependencies dependencies;

    ThreatHandlerProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public ThreatHandler get() {
      return Preconditions.checkNotNull(dependencies.threatHandler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used by the storage scanner and the scanning manager. AppListProcessorWorker reads the same
   * accessor inline.
   */
  private static class NotificationHelperUtilProvider implements Provider<INotificationHelperUtil> {
    private final ComponentDependencies dependencies;

    NotificationHelperUtilProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public INotificationHelperUtil get() {
      return Preconditions.checkNotNull(dependencies.notificationHelperUtil(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * ThreatFactorsEvaluator is the consumer that keeps this provider.
   */
  private static class ThreatFactorsServerApiMethodProvider implements Provider<IThreatFactorsServerApiMethod> {
    private final ComponentDependencies dependencies;

    ThreatFactorsServerApiMethodProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public IThreatFactorsServerApiMethod get() {
      return Preconditions.checkNotNull(dependencies.threatFactorsServerApiMethod(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Captured by StorageScanner under the field iPolicyUtilsProvider. The workers read
   * dependencies.policyUtils() inline.
   */
  private static class PolicyUtilsProvider implements Provider<IPolicyUtils> {
    private final ComponentDependencies dependencies;

    PolicyUtilsProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public IPolicyUtils get() {
      return Preconditions.checkNotNull(dependencies.policyUtils(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Captured by PolicyManager and by the three API method factories wired in initialize.
   */
  private static class ClientApiMethodUtilProvider implements Provider<IClientApiMethodUtil> {
    private final ComponentDependencies dependencies;

    ClientApiMethodUtilProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public IClientApiMethodUtil get() {
      return Preconditions.checkNotNull(dependencies.clientApiMethodUtil(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Only WifiMitmManager receives alerts through this provider.
   */
  private static class MitmAlertHandlerProvider implements Provider<MitmAlertHandler> {
    private final ComponentDependencies dependencies;

    MitmAlertHandlerProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public MitmAlertHandler get() {
      return Preconditions.checkNotNull(dependencies.mitmAlertHandler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * ServerApiClient is the single consumer.
   */
  private static class HttpErrorHandlerProvider implements Provider<HttpErrorHandler> {
    private final ComponentDependencies dependencies;

    HttpErrorHandlerProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public HttpErrorHandler get() {
      return Preconditions.checkNotNull(dependencies.httpErrorHandler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Shared by ServerApiClient, the statistics uploader and DeviceMsgQueueJobHandler.
   */
  private static class SessionManagerProvider implements Provider<SessionManager> {
    private final ComponentDependencies dependencies;

    SessionManagerProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public SessionManager get() {
      return Preconditions.checkNotNull(dependencies.sessionManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Passed to many factories and, as a Provider, to the device workers. Its null check runs each
   * time a consumer calls get.
   */
  private static class LocalServerServiceProvider implements Provider<LocalServerService> {
    private final ComponentDependencies dependencies;

    LocalServerServiceProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public LocalServerService get() {
      return Preconditions.checkNotNull(dependencies.localServerService(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Supplies the transport behind ServerApiClient.
   */
  private static class HttpClientProvider implements Provider<IHttpClient> {
    private final ComponentDependencies dependencies;

    HttpClientProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public IHttpClient get() {
      return Preconditions.checkNotNull(dependencies.httpClient(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Captured very early in initialize by OnDeviceDetection and AppDatabase, and later by
   * NetworkUtils, PolicyManager, ThreatFactorsEvaluator and root detection.
   */
  private static class TrackerUtilsProvider implements Provider<ITrackerUtils> {
    private final ComponentDependencies dependencies;

    TrackerUtilsProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public ITrackerUtils get() {
      return Preconditions.checkNotNull(dependencies.trackerUtils(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Captured by most scoped objects in the graph. A null from dependencies surfaces when one of
   * them is first built.
   */
  private static class PersistenceProvider implements Provider<Persistence> {
    private final ComponentDependencies dependencies;

    PersistenceProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public Persistence get() {
      return Preconditions.checkNotNull(dependencies.persistence(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Captured by the schedulers, managers and dispatcher that enqueue jobs.
   */
  private static class JobEnqueueProvider implements Provider<IJobEnqueue> {
    private final ComponentDependencies dependencies;

    JobEnqueueProvider(ComponentDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public IJobEnqueue get() {
      return Preconditions.checkNotNull(dependencies.jobEnqueue(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Collects the required pieces. Each setter rejects null immediately with NullPointerException
   * and returns the builder, so calls can be chained.
   */
  public static final class Builder {
    private SystemServicesModule systemServicesModule;

    private CoreModule coreModule;

    private ComponentDependencies componentDependencies;

    /**
     * checkBuilderRequirement throws IllegalStateException when a required piece was never set.
     * Each build creates a separate component with its own scoped objects, so two builds share
     * none of them.
     */
    public CoreComponent build() {
      Preconditions.checkBuilderRequirement(systemServicesModule, SystemServicesModule.class);
      // No setter exists for coreModule, so this branch always runs and a default CoreModule is
      // used.
      if (coreModule == null) {
        coreModule = new CoreModule();
      }
      Preconditions.checkBuilderRequirement(componentDependencies, ComponentDependencies.class);
      return new AppComponent(systemServicesModule, coreModule, componentDependencies);
    }

    /**
     * Required. It supplies the context and every system service the graph uses.
     */
    public Builder systemServicesModule(SystemServicesModule module) {
      this.systemServicesModule = Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * Required. Every wrapper Provider and every inline dependency read in the subcomponents goes
     * through this object.
     */
    public Builder componentDependencies(ComponentDependencies dependencies) {
      this.componentDependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    /**
     * Reached only through AppComponent.builder().
     */
    private Builder() {}
  }
}
