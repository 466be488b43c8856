/*
 * Supplies WorkManager by passing a Context from contextProvider to CoreModule.provideWorkManager,
 * which returns WorkManager.getInstance(context).
 */
package app.di3;

import android.content.Context;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WorkManagerFactory implements Factory<WorkManager> {
  private final CoreModule module;

  private final Provider<Context> contextProvider;

  public WorkManagerFactory(CoreModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static WorkManager provideWorkManager(CoreModule module, Context context) {
    // checkNotNull turns a null from the module into a NullPointerException with the shared
    // message, rather than returning null to dependents.
    return Preconditions.checkNotNull(module.provideWorkManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WorkManagerFactory create(CoreModule module, Provider<Context> contextProvider) {
    return new WorkManagerFactory(module, contextProvider);
  }

  @Override
  public WorkManager get() {
    return provideWorkManager(module, contextProvider.get());
  }
}
