/*
 * Declares the core Dagger bindings: stores and DAOs read off DatabaseManager, a main-thread
 * Handler, WorkManager, a correlation-ID interceptor, and a chain of HTTP client builders. The
 * chain runs from provideHttpClient, through provideClientBuilderFromClient (@Named("base"),
 * newBuilder), then provideClientBuilder (HTTP/1.1 only), and on to the DefaultHttpClient,
 * DefaultMtpHttpClient, FastMtpHttpClient and InsecureHttpClient providers. Two synchronized
 * methods load optional implementations from a dex library by reflection and cache them in
 * instance fields, so the cache lasts only as long as the module instance does. Most client
 * providers catch construction errors, log them and return null.
 */
package app.di3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import androidx.work.WorkManager;

import com.gallarix.core.common.logging.ILogServices;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.ICommonUtils;
import com.gallarix.core.common.utils.IMitmUtils;
import com.gallarix.core.common.utils.INetworkUtils;
import com.gallarix.core.common.utils.IPersistenceManagerDex;
import com.gallarix.core.common.utils.IRootDetection;
import com.gallarix.core.common.utils.ITrackerUtils;
import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;
import okhttp3.Protocol;

import app.database.DatabaseManager;
import app.logging2.SbmLogger;
import app.network3.CorrelationIdInterceptor;
import app.network3.DefaultHttpClient;
import app.network3.DefaultMtpHttpClient;
import app.network3.FastMtpHttpClient;
import app.network3.InsecureHttpClient;
import app.policy.AppChangeStore;
import app.policy.ArpRecordDao;
import app.policy.AppThreatFactorsDao;
import app.policy.BasicThreatDao;
import app.policy.DevicePropertyDao;
import app.policy.MitigationRepository;
import app.policy.PolicyActionParamSync;
import app.policy.PolicyApplicationSync;
import app.policy.PolicyGroupSync;
import app.policy.RetryStore;
import app.policy.ScannedFilesDao;
import support.DexLoader;
import support.MockMitmUtils;

@Module
public class CoreModule {

  /**
   * Hex-encoded public keys handed to the MTP HTTP clients.
   */
  private static final Set<String> pinnedCertificates = new HashSet<>(Arrays.asList(
      "30820122300d06092a864886f70d01010105000382010f003082010a0282010100c1d59923c11471e3007800e47c37a7479fe3b60521c9fe286c8d25640a12ae148d49e3e4a239a7ff467ebfd953e520cba07be5c97a5a6f8bdbe5d0e7643376fe05a2b4a410b96027a3f0ec5e8b3c6e12a252b82df14d7a142dab6d3e784e41e648b6dc1ae5b779f404f515a36f615e7641cf33119b5a2c09d53c27a9180396b7b26e1dc55e7b5f01964d2236e84713b5c1b3ea752e54b2461ee7cb60ccb24127e86b1f67c2c2a2c31db5eb9194bdb26d80469d580b6b28aa148e30f15cbb9267814129031b2a1952ca65725b7d9b0f6436ea370cb315b939d9df5f4f97c63352116a90fa3e0d2226c54fe1bd8cec491e1163d5588b3227d7ec716c7c49cba46d0203010001",
      "30820122300d06092a864886f70d01010105000382010f003082010a0282010100bd48550001fd4936d3c565148d1069fba3e774d05fc4ff68558d3450abfb217dbaa6ddea986b3b9e58c3d38aa8248c8a6008cf73d541db1661ab21f7ea9409af7c926a4e7f8985d62a8504a5a700415edfae178cab66713cd9449863c3656738e6a0abbee5b8bd55d8b63cfec9056c42c13a78cd18472998a860c6328f1bf1bdf53c8b7538d7d7a50b4a6447a5a6330685dac8ec1820107c6b944e02808d819f064d36093b7d4ff12bfc535cdf3ee27dbdcde717982442056b218d6cf041502f86defe5f340dab364678528b588adb13477238f7e51a0da3f658ac4743a90ae2cb2e97353dddd3c3203b766087ee7016d402c55345d0e27cc22f111c78d108c70203010001",
      "30820122300d06092a864886f70d01010105000382010f003082010a02820101008f130d28b23ebbc554186aba37a99cfcb7b25fd7b6dfb76073eaccaac209b383c17fb9e8b85dccf851d162b1b79473edede58a2d529c9606ec4d114a2a2a1bf8de8c8db0c7e52ad782a19314ebf220715cd94e0140fc39d037d2637e9b55ccf6d58d63ae1f3ffed320373db6db8554be8f62e02673775a57108e99460d66286433fc6efa7603f1976c4b4467e93efe27ea2210e5eb49ee1ca46ce2f9e95222364da3f7e288a8a1516da39051d81531cd60b68e721be49c5bd722d3ec22adb64250d864c643fab6ab4b5fdd75aabdaac4ca882a34fc2a959347837f4865bf2fe308aa9952d500af76639a27e8a4dc20c813b7faa571f11ea390111e25e40b90ad0203010001"
  ));

  /**
   * Read and written only inside the synchronized provideMitmUtils, so the module's monitor guards
   * it. It stays null until a reflective load succeeds.
   */
  private IMitmUtils mitmUtils = null;
  /**
   * Set only by a successful reflective load in provideRootDetection. Null means the helper is not
   * loaded yet or the last attempt failed.
   */
  private volatile IRootDetection rootDetection = null;

  @Provides
  Handler provideHandler() {
    Handler mHandler;
    // Bound to the main looper, so anything posted through this handler runs on the UI thread,
    // whichever thread requested the handler. A new Handler is built per call.
    mHandler = new Handler(Looper.getMainLooper());
    return mHandler;
  }

  @Provides
  WorkManager provideWorkManager(Context context) {
    // WorkManager.getInstance returns the process-wide instance, so every caller shares one work
    // queue.
    return WorkManager.getInstance(context);
  }

  @Provides
  synchronized IMitmUtils provideMitmUtils(DexLoader dexLoader, NetworkUtils networkUtils, ConnectivityManager cm, SbmLogger logger) {
    // Until the dex loader reports ready, each call gets the mock and nothing is cached. A call
    // made after the library becomes ready therefore still tries the real class.
    if (dexLoader.isReady()) {
      SbmLogger.logVerbose("lib M is loaded");
      if (mitmUtils != null) {
        return mitmUtils;
      }
      // Reached only on a cache miss. A fresh class loader is built for each load attempt.
      DexClassLoader classLoader = dexLoader.createClassLoader();
      try {
        SbmLogger.logInfo("Loading library M");
        // The implementation is created by reflection through the dex class loader.
        Class type = classLoader.loadClass("com.gallarix.core.mitm.MitmUtilsImpl");
        // The dex class must declare getInstance(INetworkUtils, ConnectivityManager, ILogServices)
        // with exactly these parameter types. Otherwise getMethod throws NoSuchMethodException and
        // the mock is returned.
        Method getInstance_Method = type.getMethod("getInstance", INetworkUtils.class, ConnectivityManager.class, ILogServices.class);
        mitmUtils = (IMitmUtils) getInstance_Method.invoke(type, networkUtils, cm, logger);
        return mitmUtils;
      } catch (Exception e) {
        SbmLogger.logWarning("Could not load M: " + e.getMessage());
      }
    } else {
      SbmLogger.logInfo("lib M is not loaded");
    }

    // Fallback for a loader that is not ready or a failed load. This result is never stored in
    // mitmUtils.
    return MockMitmUtils.getInstance();
  }

  @Provides
  synchronized IRootDetection provideRootDetection(Context context, DexLoader dexLoader, DevicePreferences preferences, CommonUtils commonUtils, SbmLogger logger, ITrackerUtils trackerUtils) {
    // There is no mock here, unlike provideMitmUtils. When the loader is not ready, the method
    // returns null, even if rootDetection was cached by an earlier call.
    if (dexLoader.isReady()) {
      if (rootDetection == null) {
        DexClassLoader classLoader = dexLoader.createClassLoader();
        SbmLogger.logInfo("Loading class R");
        try {
          Class type = classLoader.loadClass("com.gallarix.core.root.RootDetectionsHelper");
          // The dex class must declare getInstance(Context, IPersistenceManagerDex, ICommonUtils,
          // ILogServices, ITrackerUtils). preferences, commonUtils, logger and trackerUtils fill
          // those positions, so at run time they must be instances of those interfaces.
          Method getInstance_Method = type.getMethod("getInstance", Context.class, IPersistenceManagerDex.class, ICommonUtils.class, ILogServices.class, ITrackerUtils.class);
          rootDetection = (IRootDetection) getInstance_Method.invoke(type, context, preferences, commonUtils, logger, trackerUtils);
          return rootDetection;
        } catch (Exception e) {
          SbmLogger.logWarning("Could not load detection class: " + e.getMessage());
        }
      } else {
        return rootDetection;
      }
    }
    return null;
  }

  @Provides
  AppChangeStore provideAppChangeStore(DatabaseManager managerImpl) {
    // This getter and the DatabaseManager getters below add no caching or state of their own. Each
    // call returns whatever DatabaseManager hands back.
    return managerImpl.getAppChangeStore();
  }

  @Provides
  Interceptor provideCorrelationInterceptor(ConnectivityManager cm) {
    // Builds a new interceptor per call from the ConnectivityManager. Every client provider below
    // receives this Interceptor binding.
    return new CorrelationIdInterceptor(cm);
  }

  @Provides
  OkHttpClient.Builder provideClientBuilder(@Named("base") OkHttpClient.Builder okHttpBuilder) {
    // Builder methods mutate and return the same builder. This narrows the base builder to
    // HTTP/1.1 in place, turning HTTP/2 off for every client built from the unqualified binding.
    return okHttpBuilder
        .protocols(Collections.singletonList(Protocol.HTTP_1_1));
  }

  @Provides
  @Named("base")
  OkHttpClient.Builder provideClientBuilderFromClient(OkHttpClient client) {
    // newBuilder copies the client's settings and shares its connection pool and dispatcher, so
    // clients built from it reuse those resources.
    return client.newBuilder();
  }

  @Provides
  DefaultHttpClient provideInsecureClient(OkHttpClient.Builder clientBuilder, Utils utils, Interceptor correlationInterceptor) {
    // An exception from getUserAgent or from the constructor is logged and turned into null.
    // InsecureClientFactory then throws on that null through checkNotNull.
    try {
      return new DefaultHttpClient(clientBuilder, utils.getUserAgent(), correlationInterceptor);
    } catch (Exception e) {

      SbmLogger.logErrorWithException("Error occurred while creating mtp insecure client", e);
      return null;
    }
  }

  @Provides
  @Named("upload")
  DefaultMtpHttpClient provideTimeoutUploadClient(OkHttpClient.Builder clientBuilder, DevicePreferences preferences, NetworkUtils networkUtils, Utils utils, Interceptor correlationInterceptor) {
    try {
      long millis = preferences.getFileUploadTimeoutMillis();
      // TimeUnit conversion truncates. For example, 90500 ms becomes 90 s, and any value under
      // 1000 ms becomes 0 s, which is the number the client receives.
      long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
      SbmLogger.logInfo("file upload timeout in seconds: " + seconds);
      return new DefaultMtpHttpClient(clientBuilder, utils.getUserAgent(), pinnedCertificates, networkUtils, seconds, correlationInterceptor);
    } catch (Exception e) {
      SbmLogger.logErrorWithException("error", e);
      return null;
    }
  }

  @Provides
  DefaultMtpHttpClient provideMtpClient(OkHttpClient.Builder clientBuilder, NetworkUtils networkUtils, Utils utils, Interceptor correlationInterceptor) {
    try {
      // Fixed value of 20, passed in the argument position where provideTimeoutUploadClient passes
      // its seconds derived from the preference.
      return new DefaultMtpHttpClient(clientBuilder, utils.getUserAgent(), pinnedCertificates, networkUtils, 20L, correlationInterceptor);
    } catch (Exception e) {
      SbmLogger.logErrorWithException("Error occurred while creating mtp client", e);
      return null;
    }
  }

  @Provides
  AppThreatFactorsDao provideAppThreatFactorsDao(DatabaseManager managerImpl) {
    return managerImpl.getAppThreatFactorsDao();
  }

  @Provides
  OkHttpClient provideHttpClient() {
    // Each call constructs a separate OkHttpClient with default settings. It seeds the base
    // builder through newBuilder.
    return new OkHttpClient();
  }

  @Provides
  InsecureHttpClient provideDownloadClient(OkHttpClient.Builder clientBuilder, Utils utils, Interceptor correlationInterceptor) {
    // This provider has no try/catch, unlike the other client providers. An exception from create
    // or getUserAgent propagates to the caller.
    return InsecureHttpClient.create(clientBuilder, utils.getUserAgent(), correlationInterceptor);
  }

  /**
   * Client created with the known public keys.
   */
  @Provides
  FastMtpHttpClient provideStreamClient(OkHttpClient.Builder clientBuilder, NetworkUtils networkUtils, Utils utils, Interceptor correlationInterceptor) {
    try {
      // Passes the shared pinnedCertificates set. The @Named("noCert") variant below passes null
      // in that position, with every other argument the same.
      return new FastMtpHttpClient(clientBuilder, utils.getUserAgent(), pinnedCertificates, networkUtils, correlationInterceptor);
    } catch (Exception e) {
      SbmLogger.logErrorWithException("error", e);
      return null;
    }
  }

  @Provides
  ArpRecordDao provideArpRecordDao(DatabaseManager managerImpl) {
    return managerImpl.getArpRecordDao();
  }

  /**
   * Client created without a set of public keys.
   */
  @Provides
  @Named("noCert")
  FastMtpHttpClient provideNoCertStreamClient(OkHttpClient.Builder clientBuilder, NetworkUtils networkUtils, Utils utils, Interceptor correlationInterceptor) {
    try {
      return new FastMtpHttpClient(clientBuilder, utils.getUserAgent(), null, networkUtils, correlationInterceptor);
    } catch (Exception e) {
      SbmLogger.logErrorWithException("error", e);
      return null;
    }
  }

  @Provides
  BasicThreatDao provideBasicThreatDao(DatabaseManager managerImpl) {
    return managerImpl.getBasicThreatDao();
  }

  @Provides
  DevicePropertyDao provideDevicePropertyDao(DatabaseManager managerImpl) {
    return managerImpl.getDevicePropertyDao();
  }

  @Provides
  PolicyActionParamSync providePolicyActionParamSync(DatabaseManager managerImpl) {
    return managerImpl.getPolicyActionParamSync();
  }

  @Provides
  PolicyApplicationSync providePolicyApplicationSync(DatabaseManager managerImpl) {
    return managerImpl.getPolicyApplicationSync();
  }

  @Provides
  PolicyGroupSync providePolicyGroupSync(DatabaseManager managerImpl) {
    return managerImpl.getPolicyGroupSync();
  }

  @Provides
  MitigationRepository provideMitigationRepository(DatabaseManager managerImpl) {
    return managerImpl.getMitigationRepository();
  }

  @Provides
  RetryStore provideRetryStore(DatabaseManager managerImpl) {
    return managerImpl.getRetryStore();
  }

  @Provides
  ScannedFilesDao provideScannedFilesDao(DatabaseManager managerImpl) {
    return managerImpl.getScannedFilesDao();
  }

}
