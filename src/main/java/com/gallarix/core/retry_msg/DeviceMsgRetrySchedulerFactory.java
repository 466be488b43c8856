/*
 * Dagger-style factory for DeviceMsgRetryScheduler that holds providers for the retry store and
 * the job queue. get() resolves both providers on each call and builds a scheduler through
 * newInstance. create only wraps the providers, and newInstance constructs directly from values in
 * the same order as the scheduler constructor: store first, then job queue.
 */
package com.gallarix.core.retry_msg;

import com.gallarix.core.common.jobs.IJobEnqueue;
import dagger.internal.Factory;

import app.policy.RetryStore;
import javax.inject.Provider;

public final class DeviceMsgRetrySchedulerFactory implements Factory<DeviceMsgRetryScheduler> {
  private final Provider<RetryStore> retryMsgDaoProvider;

  private final Provider<IJobEnqueue> jobEnqueueProvider;

  public DeviceMsgRetrySchedulerFactory(
      Provider<RetryStore> retryMsgDaoProvider, Provider<IJobEnqueue> jobEnqueueProvider) {
    this.retryMsgDaoProvider = retryMsgDaoProvider;
    this.jobEnqueueProvider = jobEnqueueProvider;
  }

  @Override
  public DeviceMsgRetryScheduler get() {
    // Resolves both providers on every call.
    return newInstance(retryMsgDaoProvider.get(), jobEnqueueProvider.get());
  }

  public static DeviceMsgRetrySchedulerFactory create(
      Provider<RetryStore> retryMsgDaoProvider, Provider<IJobEnqueue> jobEnqueueProvider) {
    return new DeviceMsgRetrySchedulerFactory(retryMsgDaoProvider, jobEnqueueProvider);
  }

  public static DeviceMsgRetryScheduler newInstance(RetryStore retryMsgDao, IJobEnqueue jobEnqueue) {
    return new DeviceMsgRetryScheduler(retryMsgDao, jobEnqueue);
  }
}
