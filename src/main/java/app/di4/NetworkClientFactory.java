/*
 * Supplies SimpleRequestSender instances. Each get() pulls an OkHttpClient from the injected
 * provider and passes it to AppModule.provideNetworkClient, which wraps it in a new sender; a null
 * result is rejected.
 */
package app.di4;

import app.network2.SimpleRequestSender;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkClientFactory implements Factory<SimpleRequestSender> {

	private final AppModule module;
	private final Provider<OkHttpClient> okHttpClientProvider;

	public NetworkClientFactory(AppModule module, Provider<OkHttpClient> okHttpClientProvider) {
		this.module = module;
		this.okHttpClientProvider = okHttpClientProvider;
	}

	@Override
	public SimpleRequestSender get() {
		return proxyProvideNetworkClient(module, okHttpClientProvider.get());
	}

	public static SimpleRequestSender proxyProvideNetworkClient(AppModule instance, OkHttpClient okHttpClient) {
		return Preconditions.checkNotNull(instance.provideNetworkClient(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static NetworkClientFactory create(AppModule module, Provider<OkHttpClient> okHttpClientProvider) {
		return new NetworkClientFactory(module, okHttpClientProvider);
	}
}
