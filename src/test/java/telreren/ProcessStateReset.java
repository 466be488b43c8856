package telreren;

import app.logging.FileLogger;

import device.DeviceBuilder;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Each Robolectric test starts the application anew in the same JVM, where a device would start a
 * new process. After each test this clears what a new process starts without: the once-only
 * shared subcomponent of TelreRenHolder (its once-only check stays in force within a test),
 * FileLogger's once-only init, which holds the previous test's files directory, and the analytics
 * session: app.session2.SessionManager's singleton (the previous app's context, session and
 * app-open flag) and the session that the MoEngage stand-in's repository keeps for the process,
 * the last network check that app.scan.NetworkCheckResult caches for the process, the marketing
 * SDK that ZaApplication starts (SdkCore's once-only start and the app state), and the
 * LocalBroadcastManager instance with the receivers registered on it.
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
