/*
 * Supplies the noCert FastMtpHttpClient. Each call takes a builder, NetworkUtils, Utils and an
 * Interceptor from their providers and hands them to CoreModule. A null result from the module
 * fails fast through Preconditions.checkNotNull with a fixed message.
 */
package app.di3;

import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import app.network3.FastMtpHttpClient;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Dagger-style factory for the @Named("noCert") FastMtpHttpClient built by
 * CoreModule.provideNoCertStreamClient.
 * Nothing is cached here, so every get() calls the module again with freshly provided
 * dependencies.
 */
public final class NoCertStreamClientFactory implements Factory<FastMtpHttpClient> {
    private final CoreModule module;
    private final Provider<OkHttpClient.Builder> builderProvider;
    private final Provider<NetworkUtils> networkUtilsProvider;
    private final Provider<Utils> utilsProvider;
    /**
     * Supplies the Interceptor passed as the module's last argument.
     */
    private final Provider<Interceptor> clientProvider;

    public NoCertStreamClientFactory(CoreModule module, Provider<OkHttpClient.Builder> builderProvider, Provider<NetworkUtils> networkUtilsProvider, Provider<Utils> utilsProvider, Provider<Interceptor> clientProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
        this.networkUtilsProvider = networkUtilsProvider;
        this.utilsProvider = utilsProvider;
        this.clientProvider = clientProvider;
    }

    /**
     * Static path that get() delegates to; it can also be called directly with ready-made
     * arguments. A null module result raises NullPointerException rather than being returned.
     */
    public static FastMtpHttpClient provideClient(CoreModule module, OkHttpClient.Builder builder, NetworkUtils networkUtils, Utils utils, Interceptor client) {
        return Preconditions.checkNotNull(module.provideNoCertStreamClient(builder, networkUtils, utils, client), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Only stores the providers; none of them is called until get().
     */
    public static NoCertStreamClientFactory create(CoreModule module, Provider<OkHttpClient.Builder> builderProvider, Provider<NetworkUtils> networkUtilsProvider, Provider<Utils> utilsProvider, Provider<Interceptor> clientProvider) {
        return new NoCertStreamClientFactory(module, builderProvider, networkUtilsProvider, utilsProvider, clientProvider);
    }

    @Override
    public FastMtpHttpClient get() {
        // Providers are queried in argument order on every call, and an exception from any of them
        // propagates before the module runs.
        return provideClient(module, builderProvider.get(), networkUtilsProvider.get(), utilsProvider.get(), clientProvider.get());
    }
}
