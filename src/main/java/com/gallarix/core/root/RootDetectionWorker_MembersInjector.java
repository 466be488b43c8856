/*
 * Four static setters, each assigning one dependency to a field of an existing
 * RootDetectionWorker. Root detection is stored as a Provider, so the detector is resolved only
 * when addRootProperties runs, not at injection time.
 */
package com.gallarix.core.root;

import com.gallarix.core.common.utils.IRootDetection;

import app.rootdetection.RootDetector;

import app.policy.DevicePropertyDao;

import ui.EventRelay;

import javax.inject.Provider;

/**
 * Static setters that write the worker's package-private fields directly, so this class must stay
 * in com.gallarix.core.root.
 */
public final class RootDetectionWorker_MembersInjector {
  /**
   * Stores the provider without calling it, so a detector that is not loaded yet can still be
   * picked up on a later run.
   */
  public static void injectRootDetectionProvider(RootDetectionWorker instance,
      Provider<IRootDetection> rootDetectionProvider) {
    instance.rootDetectionProvider = rootDetectionProvider;
  }

  public static void injectPropertiesCollector(RootDetectionWorker instance,
      RootDetector propertiesCollector) {
    instance.propertiesCollector = propertiesCollector;
  }

  public static void injectTaskTracker(RootDetectionWorker instance, EventRelay taskTracker) {
    instance.taskTracker = taskTracker;
  }

  public static void injectPropertiesDao(RootDetectionWorker instance,
      DevicePropertyDao propertiesDao) {
    instance.propertiesDao = propertiesDao;
  }
}
