/*
 * Dagger factory producing a CumulusServerConfig by calling the module's provideApiClient with an
 * OkHttpClient and a Context fetched from their providers on each get.
 */
package app.di4;

import android.content.Context;

import app.activation3.CumulusServerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class ApiServiceFactory implements Factory<CumulusServerConfig> {
  private final AppModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Context> contextProvider;

  public ApiServiceFactory(AppModule module, Provider<OkHttpClient> clientProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
  }

  public static ApiServiceFactory create(AppModule module, Provider<OkHttpClient> clientProvider, Provider<Context> contextProvider) {
    return new ApiServiceFactory(module, clientProvider, contextProvider);
  }

  public static CumulusServerConfig provideApiService(AppModule instance,
      OkHttpClient client, Context context) {
    // checkNotNull throws a NullPointerException with this message when the module method returns
    // null, so a caller of get never receives null.
    return Preconditions.checkNotNull(instance.provideApiClient(client, context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CumulusServerConfig get() {
    return provideApiService(module, clientProvider.get(), contextProvider.get());
  }
}
