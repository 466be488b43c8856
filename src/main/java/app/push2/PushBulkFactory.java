/*
 * Dagger factory that builds a BulkDetector from four injected dependencies: device preferences, a
 * PushBulkCallback listener, an AppListScheduler and a Handler. get pulls one value from each
 * Provider and forwards them to createInstance, which callers can also use directly when they
 * already hold the values.
 */
package app.push2;

import android.os.Handler;

import app.scan.work.AppListScheduler;

import com.gallarix.core.common.prefs.DevicePreferences;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushBulkFactory implements Factory<BulkDetector> {
    private final Provider<DevicePreferences> prefsProvider;
    private final Provider<PushBulkCallback> listenerProvider;
    private final Provider<AppListScheduler> helperProvider;
    private final Provider<Handler> handlerProvider;

    public PushBulkFactory(Provider<DevicePreferences> prefs, Provider<PushBulkCallback> listener, Provider<AppListScheduler> helper, Provider<Handler> handler) {
        this.prefsProvider = prefs;
        this.listenerProvider = listener;
        this.helperProvider = helper;
        this.handlerProvider = handler;
    }

    @Override
    public BulkDetector get() {
        // Every Provider is asked again on each call, and createInstance always constructs a new
        // BulkDetector, so no detector is shared between get calls.
        return createInstance(this.prefsProvider.get(), this.listenerProvider.get(), this.helperProvider.get(), this.handlerProvider.get());
    }

    public static BulkDetector createInstance(DevicePreferences prefs, PushBulkCallback listener, AppListScheduler helper, Handler handler) {
        return new BulkDetector(prefs, listener, helper, handler);
    }

    /**
     * Only stores the providers; no dependency is resolved until get runs.
     */
    public static PushBulkFactory createFactory(Provider<DevicePreferences> prefs, Provider<PushBulkCallback> listener, Provider<AppListScheduler> helper, Provider<Handler> handler) {
        return new PushBulkFactory(prefs, listener, helper, handler);
    }
}
