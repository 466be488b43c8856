/*
 * Static setters that each store one collaborator straight into a field of a
 * BaseAppAnalysisWorker, so the worker's fields must be visible from this package. Each method
 * does a single assignment with no null check and no return value. Passing null leaves the field
 * null, and calling a setter again replaces the earlier value. The shown code needs no call order
 * between setters; the worker ends up holding whatever was last assigned to each field.
 */
package com.gallarix.core.app_processor;

import com.gallarix.core.common.utils.CacheUtils;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.policy.ThreatFactorsSyncer;
import com.gallarix.core.common.work.WorkScheduler;
import com.gallarix.core.common.prefs.DevicePreferences;

import app.threat.ThreatManager;
import app.threat.ThreatReporter;
import detection.listener.ScanListener;
import factors.AppThreatFactorsUtils;
import policy.json.JsonMapper;
import ui.EventRelay;

/**
 * Holds only static methods and is final, so it is used through its class name rather than through
 * instances.
 */
public final class BaseAppAnalysisWorkerInjector {
  public static void injectUtils(BaseAppAnalysisWorker instance, Utils utils) {
    instance.utils = utils;
  }

  public static void injectThreatStore(
      BaseAppAnalysisWorker instance, ThreatManager threatStore) {
    instance.threatStore = threatStore;
  }

  /**
   * Method names do not match the fields they set: injectAnalytics sets analysisReporter,
   * injectConfig analysisPrefs, injectPolicy threatFactorsFetcher, injectUiHelper statusTracker,
   * injectThreatFactorsUtils serverCache,
   * injectCallback threatReporter.
   */
  public static void injectAnalytics(BaseAppAnalysisWorker instance, ScanListener analysisReporter) {
    instance.analysisReporter = analysisReporter;
  }

  public static void injectConfig(BaseAppAnalysisWorker instance, DevicePreferences analysisPrefs) {
    instance.analysisPrefs = analysisPrefs;
  }

  public static void injectPolicyUtils(
      BaseAppAnalysisWorker instance, IPolicyUtils policyUtils) {
    instance.policyUtils = policyUtils;
  }

  public static void injectPolicy(
      BaseAppAnalysisWorker instance, ThreatFactorsSyncer threatFactorsFetcher) {
    instance.threatFactorsFetcher = threatFactorsFetcher;
  }

  public static void injectUiHelper(
      BaseAppAnalysisWorker instance, EventRelay eventRelay) {
    instance.statusTracker = eventRelay;
  }

  public static void injectThreatFactorsUtils(
      BaseAppAnalysisWorker instance, AppThreatFactorsUtils threatFactorsUtils) {
    // The field receives an AppThreatFactorsUtils even though it is named serverCache, so its
    // declared type in the worker must accept that class.
    instance.serverCache = threatFactorsUtils;
  }

  public static void injectWorkScheduler(
      BaseAppAnalysisWorker instance, WorkScheduler workScheduler) {
    instance.workScheduler = workScheduler;
  }

  public static void injectCallback(BaseAppAnalysisWorker instance, ThreatReporter threatReporter) {
    instance.threatReporter = threatReporter;
  }

  public static void injectWrapperConverter(
      BaseAppAnalysisWorker instance, JsonMapper wrapperConverter) {
    instance.wrapperConverter = wrapperConverter;
  }

  public static void injectCacheUtils(
      BaseAppAnalysisWorker instance, CacheUtils cacheUtils) {
    instance.cacheUtils = cacheUtils;
  }
}
