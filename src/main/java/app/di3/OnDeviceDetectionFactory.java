/*
 * Builds an OnDeviceDetection through SystemServicesModule from a Context and an ITrackerUtils
 * provider. get() resolves the Context immediately but forwards the ITrackerUtils provider itself.
 */
package app.di3;

import android.content.Context;

import com.velrino.odd.OnDeviceDetection;
import com.gallarix.core.common.utils.ITrackerUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnDeviceDetectionFactory implements Factory<OnDeviceDetection> {
  private final SystemServicesModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ITrackerUtils> trackerUtilsProvider;

  public OnDeviceDetectionFactory(SystemServicesModule module,
      Provider<Context> contextProvider, Provider<ITrackerUtils> trackerUtilsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.trackerUtilsProvider = trackerUtilsProvider;
  }

  @Override
  public OnDeviceDetection get() {
    // Only the Context is resolved here. trackerUtilsProvider is passed unresolved, so this
    // factory never calls its get(), and any ITrackerUtils lookup is left to the module.
    return provideOnDeviceDetection(module, contextProvider.get(), trackerUtilsProvider);
  }

  public static OnDeviceDetection provideOnDeviceDetection(SystemServicesModule instance,
      Context context, Provider<ITrackerUtils> trackerUtilsProvider) {
    // A null OnDeviceDetection from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideOnDeviceDetection(context, trackerUtilsProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OnDeviceDetectionFactory create(SystemServicesModule module,
      Provider<Context> contextProvider, Provider<ITrackerUtils> trackerUtilsProvider) {
    return new OnDeviceDetectionFactory(module, contextProvider, trackerUtilsProvider);
  }
}
