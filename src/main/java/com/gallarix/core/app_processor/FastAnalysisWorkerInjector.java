/*
 * Static setters that store collaborators straight into the fields of a FastAnalysisWorker, one
 * assignment per method with no null check. Most target fields end in the suffix 2, but
 * policyUtils and cacheUtils are written under plain names. Those plain names match the fields
 * that BaseAppAnalysisWorkerInjector writes on its own worker.
 */
package com.gallarix.core.app_processor;

import com.gallarix.core.common.utils.CacheUtils;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.policy.ThreatFactorsSyncer;

import app.threat.ThreatManager;
import app.threat.ThreatReporter;
import detection.listener.ScanListener;
import factors.AppThreatFactorsUtils;

public final class FastAnalysisWorkerInjector {
  public static void injectAnalytics(FastAnalysisWorker instance, ScanListener analysisReporter) {
    instance.analysisReporter2 = analysisReporter;
  }

  public static void injectUtils(FastAnalysisWorker instance, Utils utils) {
    instance.utils2 = utils;
  }

  public static void injectPolicy(
      FastAnalysisWorker instance, ThreatFactorsSyncer threatFactorsFetcher) {
    instance.threatFactorsFetcher2 = threatFactorsFetcher;
  }

  /**
   * The parameter is named serverCache but typed AppThreatFactorsUtils, and it is stored in
   * serverCache2.
   */
  public static void injectThreatFactorsUtils(
      FastAnalysisWorker instance, AppThreatFactorsUtils serverCache) {
    instance.serverCache2 = serverCache;
  }

  public static void injectPolicyUtils(
      FastAnalysisWorker instance, IPolicyUtils policyUtils) {
    instance.policyUtils = policyUtils;
  }

  public static void injectThreatStore(
      FastAnalysisWorker instance, ThreatManager threatStore) {
    instance.threatStore2 = threatStore;
  }

  public static void injectCallback(FastAnalysisWorker instance, ThreatReporter threatReporter) {
    instance.threatReporter2 = threatReporter;
  }

  public static void injectCacheUtils(
      FastAnalysisWorker instance, CacheUtils cacheUtils) {
    instance.cacheUtils = cacheUtils;
  }
}
