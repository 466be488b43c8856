package com.gallarix.core.common.work;

import android.content.Context;

import com.gallarix.dagger.internal.Factory;

import vf.a_2;

/**
 * Supplies a new WorkerFactory on every get(). The Context is read from the provider each time.
 */
public final class WorkerFactoryProvider implements Factory<WorkerFactory> {
  private final a_2<Context> contextProvider;

  public WorkerFactoryProvider(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkerFactory get() {
    return newInstance(contextProvider.get());
  }

  public static WorkerFactoryProvider create(a_2<Context> contextProvider) {
    return new WorkerFactoryProvider(contextProvider);
  }

  /**
   * Only wraps the given Context. No work is done here.
   */
  public static WorkerFactory newInstance(Context context) {
    return new WorkerFactory(context);
  }
}
