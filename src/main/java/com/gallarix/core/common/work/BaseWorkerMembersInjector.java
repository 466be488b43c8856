/*
 * Sets the tracker field of a BaseWorker from outside the class, which is possible because both
 * share this package and the field is package-private.
 */
package com.gallarix.core.common.work;


import tracking.WorkManagerInMemoryTracker;

public final class BaseWorkerMembersInjector {
  public static void injectWorkManagerInMemoryTracker(BaseWorker instance,
      WorkManagerInMemoryTracker workManagerInMemoryTracker) {
    instance.workManagerInMemoryTracker = workManagerInMemoryTracker;
  }
}
