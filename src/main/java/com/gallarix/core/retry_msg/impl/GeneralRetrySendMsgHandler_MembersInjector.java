/*
 * Dagger members injector that fills the two package-private dependency fields of an existing
 * GeneralRetrySendMsgHandler. The static setters let the factory inject values it already
 * resolved. injectMembers resolves both providers and then applies the same setters.
 */
package com.gallarix.core.retry_msg.impl;

import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.configuration.VPNSettingsProvider;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class GeneralRetrySendMsgHandler_MembersInjector implements MembersInjector<GeneralRetrySendMsgHandler> {
  private final Provider<ResilientHttpClient> simpleAjaxUtilsProvider;

  private final Provider<VPNSettingsProvider> vpnSettingsProvider;

  public GeneralRetrySendMsgHandler_MembersInjector(
      Provider<ResilientHttpClient> simpleAjaxUtilsProvider,
      Provider<VPNSettingsProvider> vpnSettingsProvider) {
    this.simpleAjaxUtilsProvider = simpleAjaxUtilsProvider;
    this.vpnSettingsProvider = vpnSettingsProvider;
  }

  public static MembersInjector<GeneralRetrySendMsgHandler> create(
      Provider<ResilientHttpClient> simpleAjaxUtilsProvider,
      Provider<VPNSettingsProvider> vpnSettingsProvider) {
    return new GeneralRetrySendMsgHandler_MembersInjector(simpleAjaxUtilsProvider, vpnSettingsProvider);
  }

  /**
   * Plain field assignment with no null check, so a null argument is stored as is and fails only
   * when the handler sends.
   */
  public static void injectSimpleAjaxUtils(GeneralRetrySendMsgHandler instance,
      ResilientHttpClient simpleAjaxUtils) {
    instance.simpleAjaxUtils = simpleAjaxUtils;
  }

  public static void injectVpnSettingsProvider(GeneralRetrySendMsgHandler instance,
      VPNSettingsProvider vpnSettingsProvider) {
    instance.vpnSettingsProvider = vpnSettingsProvider;
  }

  /**
   * Each call asks both providers again, so injecting twice can replace the handler's earlier
   * dependencies.
   */
  @Override
  public void injectMembers(GeneralRetrySendMsgHandler instance) {
    injectSimpleAjaxUtils(instance, simpleAjaxUtilsProvider.get());
    injectVpnSettingsProvider(instance, vpnSettingsProvider.get());
  }
}
