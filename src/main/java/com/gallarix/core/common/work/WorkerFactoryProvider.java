/*
 * Supplies WorkerFactory objects for Dagger-style injection, resolving the Context provider on
 * each get() and passing the result to newInstance.
 */
package com.gallarix.core.common.work;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkerFactoryProvider implements Factory<WorkerFactory> {
  private final Provider<Context> contextProvider;

  public WorkerFactoryProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkerFactory get() {
    // Returns a new WorkerFactory on every call, while create only wraps the provider and resolves
    // nothing.
    return newInstance(contextProvider.get());
  }

  public static WorkerFactoryProvider create(Provider<Context> contextProvider) {
    return new WorkerFactoryProvider(contextProvider);
  }

  public static WorkerFactory newInstance(Context context) {
    return new WorkerFactory(context);
  }
}
