/*
 * Dagger factory returning an InstallReferrerClient that the module builds from a Context, which
 * get fetches from its provider.
 */
package app.di4;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InstallReferrerClientFactory implements Factory<InstallReferrerClient> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public InstallReferrerClientFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static InstallReferrerClientFactory create(AppModule module, Provider<Context> contextProvider) {
    return new InstallReferrerClientFactory(module, contextProvider);
  }

  public static InstallReferrerClient provideInstallReferrerClient(AppModule instance, Context context) {
    // A null from the module throws a NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(instance.provideInstallReferrerClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public InstallReferrerClient get() {
    return provideInstallReferrerClient(module, contextProvider.get());
  }
}
