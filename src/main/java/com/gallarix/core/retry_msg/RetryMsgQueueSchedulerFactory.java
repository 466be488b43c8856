/*
 * Dagger-style factory for RetryMsgQueueScheduler that holds providers for the retry store and the
 * job queue. get() resolves both providers on each call and builds the scheduler through
 * newInstance. create only wraps the providers, and newInstance constructs from resolved values in
 * the constructor's order: store first, then job queue.
 */
package com.gallarix.core.retry_msg;

import com.gallarix.core.common.jobs.IJobEnqueue;
import dagger.internal.Factory;

import app.policy.RetryStore;
import javax.inject.Provider;

public final class RetryMsgQueueSchedulerFactory implements Factory<RetryMsgQueueScheduler> {
  private final Provider<RetryStore> retryMsgDaoProvider;

  private final Provider<IJobEnqueue> jobEnqueueProvider;

  public RetryMsgQueueSchedulerFactory(
      Provider<RetryStore> retryMsgDaoProvider, Provider<IJobEnqueue> jobEnqueueProvider) {
    this.retryMsgDaoProvider = retryMsgDaoProvider;
    this.jobEnqueueProvider = jobEnqueueProvider;
  }

  @Override
  public RetryMsgQueueScheduler get() {
    // Resolves both providers on every call.
    return newInstance(retryMsgDaoProvider.get(), jobEnqueueProvider.get());
  }

  public static RetryMsgQueueSchedulerFactory create(
      Provider<RetryStore> retryMsgDaoProvider, Provider<IJobEnqueue> jobEnqueueProvider) {
    return new RetryMsgQueueSchedulerFactory(retryMsgDaoProvider, jobEnqueueProvider);
  }

  public static RetryMsgQueueScheduler newInstance(
      RetryStore retryMsgDao, IJobEnqueue jobEnqueue) {
    return new RetryMsgQueueScheduler(retryMsgDao, jobEnqueue);
  }
}
