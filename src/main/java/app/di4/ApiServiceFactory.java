package app.di4;

import app.activation3.CumulusServerConfig;

import com.gallarix.dagger.internal.Factory;
import com.gallarix.dagger.internal.Preconditions;

import okhttp3.v_2;

import vf.a_2;

/**
 * Provides a CumulusServerConfig that the module's provideApiService builds from the injected
 * client. A new one is requested on each get().
 */
public final class ApiServiceFactory implements Factory<CumulusServerConfig> {
  private final AppModule module;

  private final a_2<v_2> clientProvider;

  public ApiServiceFactory(AppModule module, a_2<v_2> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  public static ApiServiceFactory create(AppModule module, a_2<v_2> clientProvider) {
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
