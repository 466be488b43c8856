package telreren;

import app.logging.FileLogger;

import device.DeviceBuilder;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Each Robolectric test starts the application anew in the same JVM, where a device would start a
 * new process. After each test this clears what a new process starts without: the once-only
 * shared subcomponent of TelreRenHolder (its once-only check stays in force within a test),
 * FileLogger's once-only init, which holds the previous test's files directory, and the analytics
 * session: app.session2.SessionManager's singleton (the previous app's context, session and
 * app-open flag), the session that the MoEngage stand-in's repository keeps for the process,
 * the last network check that app.scan.NetworkCheckResult caches for the process, the marketing
 * SDK that ZaApplication starts (SdkCore's once-only start and the app state), and the
 * LocalBroadcastManager instance with the receivers registered on it;
 * the security SDK's client (com.gallarix.sdk.GallaRixClient, built once per process on the
 * previous app's context), the core graph it hands to the workers (app.di3.CoreComponentHolder) and
 * the package and connectivity receivers that ApiProxy registered on the previous app; and the
 * WorkManager that the SDK's work runs on (androidx.startup's AppInitializer and WorkManagerImpl
 * keep it once per process, and its constraint trackers): its work is cancelled, the work still
 * running is stopped and waited for, as the end of a process ends it, and the next app initializes
 * its own; the
 * SDK preferences' memory cache of decrypted values (EncryptedPrefsBase, one per process); the
 * MoEngage card inbox's singletons (CardController with its sync flags, the card repository on the
 * previous app's context, MoECardHelper's id sets, the app-state listeners, the task manager and the
 * MoEngage helper with the events it kept); the root CA and the inspection log that the URL engine's
 * stand-ins keep for the process.
 * Found by Robolectric through META-INF/services.
 */
public class ProcessStateReset implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        ReflectionHelpers.setStaticField(TelreRenHolder.class, "telreRen", null);
        ReflectionHelpers.setStaticField(FileLogger.class, "initialized", false);
        ReflectionHelpers.setStaticField(app.session2.SessionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(app.scan.NetworkCheckResult.class, "cachedInstance", null);
        DeviceBuilder.INSTANCE.repository(null, null).clearSession();
        if (sdk.core.SdkCore.getInstance().isInitialized()) {
            sdk.core.SdkCore.getInstance().shutdown();
        }
        activity.ActivityStateListener.getInstance().onAppClosed();
        // LocalBroadcastManager keeps the first app and every receiver registered with it for the process.
        ReflectionHelpers.setStaticField(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(com.gallarix.sdk.GallaRixClient.class, "instance", null);
        ReflectionHelpers.setStaticField(app.di3.CoreComponentHolder.class, "coreComponent", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.gallarix.core.common.utils.ApiProxy$OreoImpl"), "apkUpdateReceiver", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.gallarix.core.common.utils.ApiProxy$NougatImpl"), "sConnectivityChangeReceiver", null);
        androidx.work.impl.WorkManagerImpl workManager = androidx.work.impl.WorkManagerImpl.getInstance();
        if (workManager != null) {
            workManager.cancelAllWork();
            // Else it runs on into the next test: it reads and writes the previous app's values in the
            // SDK preferences' cache (cleared below) while the next app registers.
            ExecutorService running = (ExecutorService) workManager.getConfiguration().getExecutor();
            running.shutdownNow();
            try {
                running.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(androidx.startup.AppInitializer.class, "sInstance", null);
        // WorkManager's constraint trackers (network, battery, storage) are kept once per process too,
        // on the previous app's context and task executor: a constrained job would wait on them.
        androidx.work.impl.constraints.trackers.Trackers.setInstance(null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(com.gallarix.core.common.prefs.EncryptedPrefsBase.class,
                "decryptedCache")).clear();
        ReflectionHelpers.setStaticField(app.cards.CardController.class, "instance", null);
        ReflectionHelpers.setStaticField(app.cards.CardController.class, "isInitialized", false);
        ReflectionHelpers.setStaticField(app.cards.CardController.class, "isEnabled", false);
        ReflectionHelpers.setStaticField(app.cards.CardRepositoryHolder.class, "cardRepository", null);
        ReflectionHelpers.setStaticField(app.cards2.MoECardHelper.class, "instanceRef", null);
        ((Collection<?>) ReflectionHelpers.getField(core.AppStateManager.getInstance(), "listeners")).clear();
        ReflectionHelpers.setStaticField(app.task.TaskManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.moe.pushlibrary.MoEHelper.class, "instance", null);
        // The URL engine stand-in's root CA and inspection log, kept once per process.
        ReflectionHelpers.setStaticField(com.velrino.vpnsdk.dns.DnsResponderStandIn.class, "rootCa", null);
        ReflectionHelpers.setStaticField(com.velrino.vpnsdk.dns.DnsResponderStandIn.class, "privateKey", null);
        ((List<?>) ReflectionHelpers.getStaticField(com.velrino.urlrsdk.model.UrlrInspectionsStandIn.class,
                "inspected")).clear();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
