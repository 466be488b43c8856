/*
 * Dagger factory for SdkService. It holds providers for the preferences, the report logger and the
 * context. Each get call takes one value from each provider and passes them to newInstance, so
 * every call constructs a new SdkService, which also resets that class's static init state.
 */
package app.threat3;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import alerts.AppHelper;

import javax.inject.Provider;

public final class SdkServiceFactory implements Factory<SdkService> {
    private final Provider<SharedPreferences> preferencesProvider;
    private final Provider<AppHelper> reportLoggerProvider;
    private final Provider<Context> contextProvider;

    public SdkServiceFactory(Provider<SharedPreferences> preferencesProvider,
                             Provider<AppHelper> reportLoggerProvider,
                             Provider<Context> contextProvider) {
        this.preferencesProvider = preferencesProvider;
        this.reportLoggerProvider = reportLoggerProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public SdkService get() {
        // Provider values are passed in constructor order: preferences, report logger, context.
        return newInstance(preferencesProvider.get(), reportLoggerProvider.get(), contextProvider.get());
    }

    public static SdkServiceFactory create(Provider<SharedPreferences> preferencesProvider,
                                           Provider<AppHelper> reportLoggerProvider,
                                           Provider<Context> contextProvider) {
        return new SdkServiceFactory(preferencesProvider, reportLoggerProvider, contextProvider);
    }

    public static SdkService newInstance(SharedPreferences preferences, AppHelper reportLogger, Context context) {
        // Building the service also creates the SDK client and enables detection, so this call has
        // side effects beyond the allocation.
        return new SdkService(preferences, reportLogger, context);
    }

}
