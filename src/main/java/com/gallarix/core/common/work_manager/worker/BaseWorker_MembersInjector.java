/*
 * Sets BaseWorker's job handler factory from a Dagger provider. injectMembers takes one factory
 * from the provider on each call and hands it to the static setter, which writes the
 * package-private field directly.
 */
package com.gallarix.core.common.work_manager.worker;

import com.gallarix.core.common.jobs.IJobHandlerFactory;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseWorker_MembersInjector implements MembersInjector<BaseWorker> {
  private final Provider<IJobHandlerFactory> mJobHandlerFactoryProvider;

  public BaseWorker_MembersInjector(Provider<IJobHandlerFactory> mJobHandlerFactoryProvider) {
    this.mJobHandlerFactoryProvider = mJobHandlerFactoryProvider;
  }

  public static MembersInjector<BaseWorker> create(
      Provider<IJobHandlerFactory> mJobHandlerFactoryProvider) {
    return new BaseWorker_MembersInjector(mJobHandlerFactoryProvider);
  }

  public static void injectMJobHandlerFactory(BaseWorker instance,
      IJobHandlerFactory mJobHandlerFactory) {
    instance.mJobHandlerFactory = mJobHandlerFactory;
  }

  @Override
  public void injectMembers(BaseWorker instance) {
    // Calls get() on every injection, so whether a worker gets a shared or a fresh factory depends
    // on how the provider is scoped.
    injectMJobHandlerFactory(instance, mJobHandlerFactoryProvider.get());
  }
}
