/*
 * Dagger Factory that supplies the BaseWorker subclass chosen by SdkModule.provideWorkerClass. It
 * null-checks the result on every get() call.
 */
package app.di;

import com.gallarix.core.common.work.BaseWorker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideWorkerClassFactory implements Factory<Class<? extends BaseWorker>> {
  private final SdkModule module;

  public ProvideWorkerClassFactory(SdkModule module) {
    this.module = module;
  }

  public static ProvideWorkerClassFactory create(SdkModule module) {
    return new ProvideWorkerClassFactory(module);
  }

  public static Class<? extends BaseWorker> proxyProvideWorkerClass(SdkModule instance) {
    // A null return from the module becomes a NullPointerException with this message, not a null
    // Class handed to callers.
    return Preconditions.checkNotNull(
        instance.provideWorkerClass(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Class<? extends BaseWorker> get() {
    // Delegates on each call and keeps no cached value.
    return proxyProvideWorkerClass(module);
  }
}
