/*
 * Produces the unqualified OkHttpClient.Builder. It takes a builder from clientBuilderProvider and
 * passes it to CoreModule.provideClientBuilder, which limits it to HTTP/1.1.
 */
package app.di3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class SecureClientBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final CoreModule module;

  private final Provider<OkHttpClient.Builder> clientBuilderProvider;

  public SecureClientBuilderFactory(CoreModule module,
      Provider<OkHttpClient.Builder> clientBuilderProvider) {
    this.module = module;
    this.clientBuilderProvider = clientBuilderProvider;
  }

  public static OkHttpClient.Builder provideSecureClientBuilder(CoreModule module, OkHttpClient.Builder clientBuilder) {
    // The module mutates the builder it is given and returns that same builder, so the input and
    // the result are one object. checkNotNull fails only if the module returns null.
    return Preconditions.checkNotNull(module.provideClientBuilder(clientBuilder), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SecureClientBuilderFactory create(CoreModule module,
      Provider<OkHttpClient.Builder> clientBuilderProvider) {
    return new SecureClientBuilderFactory(module, clientBuilderProvider);
  }

  @Override
  public OkHttpClient.Builder get() {
    return provideSecureClientBuilder(module, clientBuilderProvider.get());
  }
}
