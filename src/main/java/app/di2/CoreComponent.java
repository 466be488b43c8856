package app.di2;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import androidx.work.WorkManager;
import app.database.DatabaseManager;
import app.deviceproperties.DevicePropertiesReporter;
import app.network3.DefaultHttpClient;
import app.network3.DefaultMtpHttpClient;
import app.policy.AppThreatFactorsDao;
import app.policy.DevicePropertyDao;
import app.policy.MitigationRepository;
import app.policy.PolicyActionParamSync;
import app.policy.PolicyApplicationSync;
import app.policy.PolicyGroupSync;
import app.policy.RetryStore;
import app.policy.ScannedFilesDao;
import app.policy.json.PolicyGsonBuilder;
import app.prefs.AuthorizationTracker;
import app.push2.AppScanner;
import app.rootdetection.RootDetectionScheduler;
import app.scan.work.AppListScheduler;
import app.threat.ThreatManager;
import app.wifi.ArpPoisonDetector;
import app.wifi.MitmScheduler;
import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.AES256Cipher;
import com.gallarix.core.common.utils.AppUtils;
import com.gallarix.core.common.utils.CacheUtils;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.ForegroundServiceUtils;
import com.gallarix.core.common.utils.ITrackerUtils;
import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.common.work.WorkScheduler;
import com.gallarix.core.configuration.DeviceConfigurationManager;
import com.gallarix.core.configuration.VPNSettingsProvider;
import com.gallarix.core.policy.OddYaraDownloader;
import com.gallarix.core.policy.PolicyDownloadScheduler;
import com.gallarix.core.policy.PolicyKeyProvider;
import com.gallarix.core.policy.ThreatFactorsSyncer;
import com.gallarix.core.retry_msg.DeviceMsgRetryScheduler;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import com.gallarix.core.server.LocalServerService;
import com.velrino.odd.OnDeviceDetection;
import factors.AppThreatFactorsUtils;
import featureflags.FeatureFlags;
import injection.ServiceInjector;
import injection.ServiceInjectorFactory;
import javax.inject.Named;
import policy.json.JsonMapper;
import receiverdi.ReceiverComponent;
import receiverdi.ReceiverModule;
import serverattributes.ServerAttributesManager;
import support.MigrationStep;
import support.TimeUtils;
import threat.listener.ThreatListenerHub;
import tracking.WorkManagerInMemoryTracker;
import ui.EventRelay;
import wi.SampleUploadScheduler;
import workers.WorkerComponent;
import workers.WorkerModule;

/**
 * The SDK core's graph (DaggerCoreComponent builds it; GallaRixClient puts it in CoreComponentHolder):
 * child graphs for the core's workers, receivers and legacy job services, and the bindings the SDK
 * graph (SdkComponent depends on this component) takes from the core.
 */
public interface CoreComponent {

  WorkerComponent workerComponent(WorkerModule module);

  ReceiverComponent receiverComponent(ReceiverModule module);

  ServiceInjector getInjector(ServiceInjectorFactory factory);

  DevicePreferences devicePreferences();

  IJobEnqueue jobEnqueue();

  LocalServerService localServerService();

  ITrackerUtils trackerUtils();

  Context context();

  ConnectivityManager connectivityManager();

  WifiManager wifiManager();

  PackageManager packageManager();

  LocationManager locationManager();

  AlarmManager alarmManager();

  SharedPreferences sharedPreferences();

  OnDeviceDetection onDeviceDetection();

  Handler handler();

  WorkManager workManager();

  DefaultHttpClient defaultHttpClient();

  @Named("upload")
  DefaultMtpHttpClient uploadMtpHttpClient();

  DatabaseManager databaseManager();

  DevicePropertyDao devicePropertyDao();

  PolicyActionParamSync policyActionParamSync();

  PolicyApplicationSync policyApplicationSync();

  PolicyGroupSync policyGroupSync();

  MitigationRepository mitigationRepository();

  RetryStore retryStore();

  ScannedFilesDao scannedFilesDao();

  PolicyKeyProvider policyKeyProvider();

  AES256Cipher aes256Cipher();

  support.DexLoader libraryLoader();

  app.dex.DexLoader dexLoadScheduler();

  CommonUtils commonUtils();

  AppUtils appUtils();

  NetworkUtils networkUtils();

  VPNSettingsProvider vpnSettingsProvider();

  Utils utils();

  CacheUtils cacheUtils();

  ForegroundServiceUtils foregroundServiceUtils();

  TimeUtils timeUtils();

  JsonMapper jsonMapper();

  PolicyGsonBuilder policyGsonBuilder();

  EventRelay eventRelay();

  AuthorizationTracker authorizationTracker();

  WorkManagerInMemoryTracker workManagerInMemoryTracker();

  WorkScheduler workScheduler();

  AppListScheduler appListScheduler();

  DevicePropertiesReporter devicePropertiesReporter();

  RootDetectionScheduler rootDetectionScheduler();

  MitmScheduler mitmScheduler();

  RetryMsgQueueScheduler retryMsgQueueScheduler();

  DeviceMsgRetryScheduler deviceMsgRetryScheduler();

  SampleUploadScheduler sampleUploadScheduler();

  ServerAttributesManager serverAttributesManager();

  PolicyDownloadScheduler policyDownloadScheduler();

  DeviceConfigurationManager deviceConfigurationManager();

  OddYaraDownloader oddYaraDownloader();

  AppScanner appScanner();

  ThreatManager threatManager();

  ArpPoisonDetector arpPoisonDetector();

  FeatureFlags featureFlags();

  AppThreatFactorsUtils appThreatFactorsUtils();

  ThreatFactorsSyncer threatFactorsSyncer();

  ResilientHttpClient resilientHttpClient();

  ThreatListenerHub threatListenerHub();

  AppThreatFactorsDao appThreatFactorsDao();

  MigrationStep migrationStep();

}
