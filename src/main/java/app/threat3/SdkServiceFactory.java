package app.threat3;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallarix.dagger.internal.Factory;

import alerts.AppHelper;

import vf.a_2;

/**
 * Each get() builds a new SdkService. Since the constructor resets the static init status, each
 * call resets it as well.
 */
public final class SdkServiceFactory implements Factory<SdkService> {
    private final a_2<SharedPreferences> preferencesProvider;
    private final a_2<AppHelper> reportLoggerProvider;
    private final a_2<Context> contextProvider;

    public SdkServiceFactory(a_2<SharedPreferences> preferencesProvider,
                             a_2<AppHelper> reportLoggerProvider,
                             a_2<Context> contextProvider) {
        this.preferencesProvider = preferencesProvider;
        this.reportLoggerProvider = reportLoggerProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public SdkService get() {
        return newInstance(preferencesProvider.get(), reportLoggerProvider.get(), contextProvider.get());
    }

    public static SdkServiceFactory create(a_2<SharedPreferences> preferencesProvider,
                                           a_2<AppHelper> reportLoggerProvider,
                                           a_2<Context> contextProvider) {
        return new SdkServiceFactory(preferencesProvider, reportLoggerProvider, contextProvider);
    }

    /**
     * Builds the service directly from resolved dependencies, bypassing the providers.
     */
    public static SdkService newInstance(SharedPreferences preferences, AppHelper reportLogger, Context context) {
        return new SdkService(preferences, reportLogger, context);
    }

}
