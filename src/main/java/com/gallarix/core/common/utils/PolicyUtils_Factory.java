/*
 * Dagger factory that builds PolicyUtils from eight providers, one for each constructor argument.
 * get asks every provider for a value on each call and passes them in constructor order to
 * newInstance, which calls the constructor directly. Whether two calls share a dependency depends
 * only on what each provider returns.
 */
package com.gallarix.core.common.utils;

import dagger.internal.Factory;

import app.policy.MitigationRepository;
import app.policy.PolicyActionParamSync;
import app.policy.PolicyApplicationSync;
import app.policy.PolicyGroupSync;

import javax.inject.Provider;

import policy.json.JsonMapper;

import app.threat.ThreatManager;

/**
 * Holds providers rather than values, so nothing is resolved until get is called.
 */
public final class PolicyUtils_Factory implements Factory<PolicyUtils> {
  private final Provider<PolicyActionParamSync> policyActionParamModelDaoProvider;

  private final Provider<MitigationRepository> policyMitigationModelDaoProvider;

  private final Provider<PolicyApplicationSync> policyApplicationModelDaoProvider;

  private final Provider<PolicyGroupSync> policyGroupModelDaoProvider;

  private final Provider<JsonMapper> gsonUtilsProvider;

  private final Provider<ThreatManager> malwareDetectionProvider;

  private final Provider<BasicThreatUtils> basicThreatUtilsProvider;

  private final Provider<Utils> utilsProvider;

  public PolicyUtils_Factory(
      Provider<PolicyActionParamSync> policyActionParamModelDaoProvider,
      Provider<MitigationRepository> policyMitigationModelDaoProvider,
      Provider<PolicyApplicationSync> policyApplicationModelDaoProvider,
      Provider<PolicyGroupSync> policyGroupModelDaoProvider,
      Provider<JsonMapper> gsonUtilsProvider,
      Provider<ThreatManager> malwareDetectionProvider,
      Provider<BasicThreatUtils> basicThreatUtilsProvider,
      Provider<Utils> utilsProvider) {
    this.policyActionParamModelDaoProvider = policyActionParamModelDaoProvider;
    this.policyMitigationModelDaoProvider = policyMitigationModelDaoProvider;
    this.policyApplicationModelDaoProvider = policyApplicationModelDaoProvider;
    this.policyGroupModelDaoProvider = policyGroupModelDaoProvider;
    this.gsonUtilsProvider = gsonUtilsProvider;
    this.malwareDetectionProvider = malwareDetectionProvider;
    this.basicThreatUtilsProvider = basicThreatUtilsProvider;
    this.utilsProvider = utilsProvider;
  }

  /**
   * Each call builds a new PolicyUtils; the factory keeps no instance.
   */
  @Override
  public PolicyUtils get() {
    return newInstance(
        policyActionParamModelDaoProvider.get(),
        policyMitigationModelDaoProvider.get(),
        policyApplicationModelDaoProvider.get(),
        policyGroupModelDaoProvider.get(),
        gsonUtilsProvider.get(),
        malwareDetectionProvider.get(),
        basicThreatUtilsProvider.get(),
        utilsProvider.get());
  }

  /**
   * Same as the constructor, given as a static entry point for generated code.
   */
  public static PolicyUtils_Factory create(
      Provider<PolicyActionParamSync> policyActionParamModelDaoProvider,
      Provider<MitigationRepository> policyMitigationModelDaoProvider,
      Provider<PolicyApplicationSync> policyApplicationModelDaoProvider,
      Provider<PolicyGroupSync> policyGroupModelDaoProvider,
      Provider<JsonMapper> gsonUtilsProvider,
      Provider<ThreatManager> malwareDetectionProvider,
      Provider<BasicThreatUtils> basicThreatUtilsProvider,
      Provider<Utils> utilsProvider) {
    return new PolicyUtils_Factory(
        policyActionParamModelDaoProvider,
        policyMitigationModelDaoProvider,
        policyApplicationModelDaoProvider,
        policyGroupModelDaoProvider,
        gsonUtilsProvider,
        malwareDetectionProvider,
        basicThreatUtilsProvider,
        utilsProvider);
  }

  /**
   * The argument order here, with the JSON mapper fifth, must match the PolicyUtils constructor,
   * since the values are passed through by position.
   */
  public static PolicyUtils newInstance(
      PolicyActionParamSync policyActionParamModelDao,
      MitigationRepository policyMitigationModelDao,
      PolicyApplicationSync policyApplicationModelDao,
      PolicyGroupSync policyGroupModelDao,
      JsonMapper gsonUtils,
      ThreatManager malwareDetection,
      BasicThreatUtils basicThreatUtils,
      Utils utils) {
    return new PolicyUtils(
        policyActionParamModelDao,
        policyMitigationModelDao,
        policyApplicationModelDao,
        policyGroupModelDao,
        gsonUtils,
        malwareDetection,
        basicThreatUtils,
        utils);
  }
}
