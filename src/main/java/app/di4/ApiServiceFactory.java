package app.di4;

import app.activation3.CumulusServerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.v_2;

import javax.inject.Provider;

/**
 * Provides a CumulusServerConfig that the module's provideApiService builds from the injected
 * client. A new one is requested on each get().
 */
public final class ApiServiceFactory implements Factory<CumulusServerConfig> {
  private final AppModule module;

  private final Provider<v_2> clientProvider;

  public ApiServiceFactory(AppModule module, Provider<v_2> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  public static ApiServiceFactory create(AppModule module, Provider<v_2> clientProvider) {
    return new ApiServiceFactory(module, clientProvider);
  }

  public static CumulusServerConfig provideApiService(AppModule instance,
      v_2 client) {
    // A null module result is rejected here with the given message.
    return Preconditions.checkNotNull(instance.provideApiService(client), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CumulusServerConfig get() {
    return provideApiService(module, clientProvider.get());
  }
}
