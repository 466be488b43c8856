package app.di3;

import android.app.AlarmManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AlarmManagerFactory implements Factory<AlarmManager> {
  /**
   * Static entry only. The caller passes the Context, and a null AlarmManager is rejected.
   */
  public static AlarmManager provideAlarmManager(SystemServicesModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideAlarmManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
