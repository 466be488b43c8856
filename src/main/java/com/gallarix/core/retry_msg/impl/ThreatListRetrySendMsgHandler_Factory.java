/*
 * Builds ThreatListRetrySendMsgHandler through Dagger's Factory interface, holding one
 * javax.inject.Provider for each constructor dependency. get() asks every provider for a value at
 * call time and passes the results to newInstance, so each get() builds a new handler. Whether its
 * dependencies are shared instances depends on how the providers are bound. create wraps a set of
 * providers into a factory, and newInstance is the plain constructor call for callers that already
 * hold the dependencies.
 */
package com.gallarix.core.retry_msg.impl;

import com.gallarix.core.analysis.tracking.FastAnalysisTracker;
import com.gallarix.core.base.persistence.PersistenceManager;
import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.detection.MalwareDetection;
import com.gallarix.core.detection.ThreatsProcessor;
import com.gallarix.core.factors.ThreatFactorsApiHandler;
import factors.AppThreatFactorsUtils;
import com.gallarix.core.indicator.WorkingIndicatorManager;
import com.gallarix.core.json.GsonUtils;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThreatListRetrySendMsgHandler_Factory implements Factory<ThreatListRetrySendMsgHandler> {
  /**
   * Providers are stored as given. None is asked for a value until get() runs.
   */
  private final Provider<Utils> utilsProvider;

  private final Provider<MalwareDetection> malwareDetectionProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<FastAnalysisTracker> fastAnalysisTrackerProvider;

  private final Provider<IPolicyUtils> policyUtilsProvider;

  private final Provider<ThreatFactorsApiHandler> threatFactorsApiHandlerProvider;

  private final Provider<AppThreatFactorsUtils> appThreatFactorsUtilsProvider;

  private final Provider<WorkingIndicatorManager> workingIndicatorManagerProvider;

  private final Provider<IJobEnqueue> jobEnqueueProvider;

  private final Provider<ThreatsProcessor> threatsProcessorProvider;

  private final Provider<GsonUtils> gsonUtilsProvider;

  /**
   * Parameters follow the same order as the handler's constructor, from utils first to gsonUtils
   * last.
   */
  public ThreatListRetrySendMsgHandler_Factory(
      Provider<Utils> utilsProvider,
      Provider<MalwareDetection> malwareDetectionProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<FastAnalysisTracker> fastAnalysisTrackerProvider,
      Provider<IPolicyUtils> policyUtilsProvider,
      Provider<ThreatFactorsApiHandler> threatFactorsApiHandlerProvider,
      Provider<AppThreatFactorsUtils> appThreatFactorsUtilsProvider,
      Provider<WorkingIndicatorManager> workingIndicatorManagerProvider,
      Provider<IJobEnqueue> jobEnqueueProvider,
      Provider<ThreatsProcessor> threatsProcessorProvider,
      Provider<GsonUtils> gsonUtilsProvider) {
    this.utilsProvider = utilsProvider;
    this.malwareDetectionProvider = malwareDetectionProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.fastAnalysisTrackerProvider = fastAnalysisTrackerProvider;
    this.policyUtilsProvider = policyUtilsProvider;
    this.threatFactorsApiHandlerProvider = threatFactorsApiHandlerProvider;
    this.appThreatFactorsUtilsProvider = appThreatFactorsUtilsProvider;
    this.workingIndicatorManagerProvider = workingIndicatorManagerProvider;
    this.jobEnqueueProvider = jobEnqueueProvider;
    this.threatsProcessorProvider = threatsProcessorProvider;
    this.gsonUtilsProvider = gsonUtilsProvider;
  }

  /**
   * Resolves the providers in constructor order on every call, so providers that return new
   * objects give each handler its own dependencies.
   */
  @Override
  public ThreatListRetrySendMsgHandler get() {
    return newInstance(utilsProvider.get(), malwareDetectionProvider.get(), persistenceManagerProvider.get(), fastAnalysisTrackerProvider.get(), policyUtilsProvider.get(), threatFactorsApiHandlerProvider.get(), appThreatFactorsUtilsProvider.get(), workingIndicatorManagerProvider.get(), jobEnqueueProvider.get(), threatsProcessorProvider.get(), gsonUtilsProvider.get());
  }

  /**
   * Static entry point equivalent to calling the constructor with the same providers.
   */
  public static ThreatListRetrySendMsgHandler_Factory create(
      Provider<Utils> utilsProvider,
      Provider<MalwareDetection> malwareDetectionProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<FastAnalysisTracker> fastAnalysisTrackerProvider,
      Provider<IPolicyUtils> policyUtilsProvider,
      Provider<ThreatFactorsApiHandler> threatFactorsApiHandlerProvider,
      Provider<AppThreatFactorsUtils> appThreatFactorsUtilsProvider,
      Provider<WorkingIndicatorManager> workingIndicatorManagerProvider,
      Provider<IJobEnqueue> jobEnqueueProvider,
      Provider<ThreatsProcessor> threatsProcessorProvider,
      Provider<GsonUtils> gsonUtilsProvider) {
    return new ThreatListRetrySendMsgHandler_Factory(utilsProvider, malwareDetectionProvider, persistenceManagerProvider, fastAnalysisTrackerProvider, policyUtilsProvider, threatFactorsApiHandlerProvider, appThreatFactorsUtilsProvider, workingIndicatorManagerProvider, jobEnqueueProvider, threatsProcessorProvider, gsonUtilsProvider);
  }

  /**
   * Each parameter type is distinct, so swapping two arguments fails to compile instead of wiring
   * the wrong dependency.
   */
  public static ThreatListRetrySendMsgHandler newInstance(
      Utils utils,
      MalwareDetection malwareDetection,
      PersistenceManager persistenceManager,
      FastAnalysisTracker fastAnalysisTracker,
      IPolicyUtils policyUtils,
      ThreatFactorsApiHandler threatFactorsApiHandler,
      AppThreatFactorsUtils appThreatFactorsUtils,
      WorkingIndicatorManager workingIndicatorManager,
      IJobEnqueue jobEnqueue,
      ThreatsProcessor threatsProcessor,
      GsonUtils gsonUtils) {
    // Arguments are passed straight through with no null checks.
    return new ThreatListRetrySendMsgHandler(utils, malwareDetection, persistenceManager, fastAnalysisTracker, policyUtils, threatFactorsApiHandler, appThreatFactorsUtils, workingIndicatorManager, jobEnqueue, threatsProcessor, gsonUtils);
  }
}
