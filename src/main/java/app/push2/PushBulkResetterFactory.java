/*
 * Dagger factory for PushBulkResetter: get resolves device preferences and a Handler from their
 * Providers and passes them to createInstance, which constructs a new resetter each time.
 */
package app.push2;

import android.os.Handler;

import com.gallarix.core.common.prefs.DevicePreferences;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushBulkResetterFactory implements Factory<PushBulkResetter> {
    private final Provider<DevicePreferences> prefsProvider;
    private final Provider<Handler> handlerProvider;

    public PushBulkResetterFactory(Provider<DevicePreferences> prefs, Provider<Handler> handler) {
        this.prefsProvider = prefs;
        this.handlerProvider = handler;
    }

    @Override
    public PushBulkResetter get() {
        return createInstance(this.prefsProvider.get(), this.handlerProvider.get());
    }

    public static PushBulkResetter createInstance(DevicePreferences prefs, Handler handler) {
        return new PushBulkResetter(prefs, handler);
    }

    /**
     * Only keeps the two providers; nothing is resolved until get is called, so each get uses
     * whatever the providers supply at that moment.
     */
    public static PushBulkResetterFactory createFactory(Provider<DevicePreferences> prefs, Provider<Handler> handler) {
        return new PushBulkResetterFactory(prefs, handler);
    }
}
