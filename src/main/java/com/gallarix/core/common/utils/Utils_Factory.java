/*
 * Builds Utils objects for Dagger-style injection. The factory keeps one Provider per dependency,
 * and each get() pulls a value from all nine providers and hands them to newInstance, which calls
 * the Utils constructor. create is the static way to wrap the nine providers, while newInstance
 * can be called directly with values that are already resolved, bypassing the providers entirely.
 */
package com.gallarix.core.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.configuration.VPNSettingsProvider;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class Utils_Factory implements Factory<Utils> {
  private final Provider<Context> contextProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<WifiManager> wifiManagerProvider;

  private final Provider<DevicePreferences> persistenceManagerProvider;

  private final Provider<TelephonyManager> telephonyManagerProvider;

  private final Provider<VPNSettingsProvider> vpnSettingsProvider;

  private final Provider<PackageManager> packageManagerProvider;

  private final Provider<CommonUtils> commonUtilsProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  /**
   * Only stores the providers and resolves none of them, so building the factory has no effect on
   * the dependencies until get() runs.
   */
  public Utils_Factory(Provider<Context> contextProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<WifiManager> wifiManagerProvider,
      Provider<DevicePreferences> persistenceManagerProvider,
      Provider<TelephonyManager> telephonyManagerProvider,
      Provider<VPNSettingsProvider> vpnSettingsProvider,
      Provider<PackageManager> packageManagerProvider, Provider<CommonUtils> commonUtilsProvider,
      Provider<NetworkUtils> networkUtilsProvider) {
    this.contextProvider = contextProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.wifiManagerProvider = wifiManagerProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
    this.vpnSettingsProvider = vpnSettingsProvider;
    this.packageManagerProvider = packageManagerProvider;
    this.commonUtilsProvider = commonUtilsProvider;
    this.networkUtilsProvider = networkUtilsProvider;
  }

  /**
   * Static counterpart of the constructor that takes the same nine providers in the same order and
   * returns a factory that has resolved nothing yet.
   */
  public static Utils_Factory create(Provider<Context> contextProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<WifiManager> wifiManagerProvider,
      Provider<DevicePreferences> persistenceManagerProvider,
      Provider<TelephonyManager> telephonyManagerProvider,
      Provider<VPNSettingsProvider> vpnSettingsProvider,
      Provider<PackageManager> packageManagerProvider, Provider<CommonUtils> commonUtilsProvider,
      Provider<NetworkUtils> networkUtilsProvider) {
    return new Utils_Factory(contextProvider, connectivityManagerProvider, wifiManagerProvider, persistenceManagerProvider, telephonyManagerProvider, vpnSettingsProvider, packageManagerProvider, commonUtilsProvider, networkUtilsProvider);
  }

  /**
   * Static so a Utils can be built from ready values, for example by other generated code, without
   * going through any Provider.
   */
  public static Utils newInstance(Context context, ConnectivityManager connectivityManager,
      WifiManager wifiManager, DevicePreferences persistenceManager,
      TelephonyManager telephonyManager, VPNSettingsProvider vpnSettings,
      PackageManager packageManager, CommonUtils commonUtils, NetworkUtils networkUtils) {
    return new Utils(context, connectivityManager, wifiManager, persistenceManager, telephonyManager, vpnSettings, packageManager, commonUtils, networkUtils);
  }

  @Override
  public Utils get() {
    // Every call resolves all nine providers in constructor order and returns a new Utils, so
    // whether dependencies are shared between instances depends only on what each Provider
    // returns.
    return newInstance(contextProvider.get(), connectivityManagerProvider.get(), wifiManagerProvider.get(), persistenceManagerProvider.get(), telephonyManagerProvider.get(), vpnSettingsProvider.get(), packageManagerProvider.get(), commonUtilsProvider.get(), networkUtilsProvider.get());
  }
}
