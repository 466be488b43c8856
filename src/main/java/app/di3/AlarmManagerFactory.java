/*
 * Builds an AlarmManager on demand by passing a freshly resolved Context to SystemServicesModule.
 * get() delegates to a static method that a caller can also use directly with an explicit module
 * and Context.
 */
package app.di3;

import android.app.AlarmManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AlarmManagerFactory implements Factory<AlarmManager> {
  private final SystemServicesModule module;

  private final Provider<Context> contextProvider;

  public AlarmManagerFactory(SystemServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AlarmManager get() {
    // The Context is fetched from its provider on each call and nothing is cached here, so every
    // get() reaches the module again.
    return provideAlarmManager(module, contextProvider.get());
  }

  public static AlarmManagerFactory create(SystemServicesModule module, Provider<Context> contextProvider) {
    return new AlarmManagerFactory(module, contextProvider);
  }

  /**
   * A null AlarmManager is rejected.
   */
  public static AlarmManager provideAlarmManager(SystemServicesModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideAlarmManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
