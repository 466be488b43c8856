/*
 * Supplies the @Named("base") OkHttpClient.Builder. get() pulls a client from okHttpProvider on
 * each call and hands it to CoreModule.provideClientBuilderFromClient, which returns
 * client.newBuilder().
 */
package app.di3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class ClientBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final CoreModule module;

  private final Provider<OkHttpClient> okHttpProvider;

  public ClientBuilderFactory(CoreModule module, Provider<OkHttpClient> okHttpProvider) {
    this.module = module;
    this.okHttpProvider = okHttpProvider;
  }

  public static OkHttpClient.Builder provideClientBuilderFromOkHttp(CoreModule module, OkHttpClient okHttp) {
    // checkNotNull turns a null from the module into a NullPointerException with this message, so
    // null is never passed on to dependents.
    return Preconditions.checkNotNull(module.provideClientBuilderFromClient(okHttp), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ClientBuilderFactory create(CoreModule module,
      Provider<OkHttpClient> okHttpProvider) {
    return new ClientBuilderFactory(module, okHttpProvider);
  }

  @Override
  public OkHttpClient.Builder get() {
    return provideClientBuilderFromOkHttp(module, okHttpProvider.get());
  }
}
