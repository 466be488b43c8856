/*
 * Dagger factory that builds GeneralRetrySendMsgHandler in two steps: a no-argument construction,
 * then field injection through the members injector. It holds providers for the HTTP client and
 * the VPN settings. Each call to get builds a new handler and asks both providers again.
 */
package com.gallarix.core.retry_msg.impl;

import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.configuration.VPNSettingsProvider;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeneralRetrySendMsgHandler_Factory implements Factory<GeneralRetrySendMsgHandler> {
  private final Provider<ResilientHttpClient> simpleAjaxUtilsProvider;

  private final Provider<VPNSettingsProvider> vpnSettingsProvider;

  public GeneralRetrySendMsgHandler_Factory(
      Provider<ResilientHttpClient> simpleAjaxUtilsProvider,
      Provider<VPNSettingsProvider> vpnSettingsProvider) {
    this.simpleAjaxUtilsProvider = simpleAjaxUtilsProvider;
    this.vpnSettingsProvider = vpnSettingsProvider;
  }

  public static GeneralRetrySendMsgHandler_Factory create(
      Provider<ResilientHttpClient> simpleAjaxUtilsProvider,
      Provider<VPNSettingsProvider> vpnSettingsProvider) {
    return new GeneralRetrySendMsgHandler_Factory(simpleAjaxUtilsProvider, vpnSettingsProvider);
  }

  /**
   * Returns a handler whose two fields are still null, so it cannot send until both are injected.
   */
  public static GeneralRetrySendMsgHandler newInstance() {
    return new GeneralRetrySendMsgHandler();
  }

  @Override
  public GeneralRetrySendMsgHandler get() {
    // Both injections must run before the instance is returned, because handleMsg dereferences
    // both fields.
    GeneralRetrySendMsgHandler instance = newInstance();
    GeneralRetrySendMsgHandler_MembersInjector.injectSimpleAjaxUtils(
        instance, simpleAjaxUtilsProvider.get());
    GeneralRetrySendMsgHandler_MembersInjector.injectVpnSettingsProvider(
        instance, vpnSettingsProvider.get());
    return instance;
  }
}
