/*
 * Dagger factory that assembles NetworkUtils from thirteen dependency providers. Its constructor
 * and create only store the providers, and get() calls newInstance, which forwards to the
 * NetworkUtils constructor. Eight dependencies are resolved right away in get(). The three HTTP
 * client providers, the ITrackerUtils provider and the OkHttpClient.Builder provider are handed
 * over unresolved, leaving NetworkUtils to decide when to call get() on them.
 */
package com.gallarix.core.common.utils;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import app.network3.DefaultHttpClient;
import app.network3.FastMtpHttpClient;
import app.network3.InsecureHttpClient;
import app.policy.BasicThreatDao;

import com.gallarix.core.common.prefs.DevicePreferences;
import dagger.internal.Factory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class NetworkUtils_Factory implements Factory<NetworkUtils> {
  /**
   * Held as a Provider and passed through as is, so no FastMtpHttpClient is created while this
   * factory runs.
   */
  private final Provider<FastMtpHttpClient> securedHttpClientProvider;

  private final Provider<InsecureHttpClient> insecureMtpHttpClientProvider;

  private final Provider<DefaultHttpClient> defaultMtpHttpClientProvider;

  private final Provider<WifiManager> wifiManagerProvider;

  private final Provider<CommonUtils> commonUtilsProvider;

  private final Provider<ArpUtils> arpUtilsProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<BasicThreatDao> basicThreatDaoProvider;

  private final Provider<GeoLocationUtils> geoLocationUtilsProvider;

  /**
   * Supplies the DevicePreferences instance that NetworkUtils receives under the
   * persistenceManager parameter name.
   */
  private final Provider<DevicePreferences> persistenceManagerProvider;

  /**
   * Passed on unresolved, like the HTTP client providers, so no ITrackerUtils instance is created
   * while NetworkUtils is built.
   */
  private final Provider<ITrackerUtils> crashTrackerUtilsProvider;

  /**
   * Passed on as a Provider, so NetworkUtils obtains an OkHttpClient.Builder when it asks for one
   * rather than at construction.
   */
  private final Provider<OkHttpClient.Builder> builderProvider;

  /**
   * Unlike the builder, the Interceptor is resolved once in get() and passed on as an instance.
   */
  private final Provider<Interceptor> interceptorProvider;

  public NetworkUtils_Factory(
      Provider<FastMtpHttpClient> securedHttpClientProvider,
      Provider<InsecureHttpClient> insecureMtpHttpClientProvider,
      Provider<DefaultHttpClient> defaultMtpHttpClientProvider,
      Provider<WifiManager> wifiManagerProvider,
      Provider<CommonUtils> commonUtilsProvider,
      Provider<ArpUtils> arpUtilsProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<BasicThreatDao> basicThreatDaoProvider,
      Provider<GeoLocationUtils> geoLocationUtilsProvider,
      Provider<DevicePreferences> persistenceManagerProvider,
      Provider<ITrackerUtils> crashTrackerUtilsProvider,
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<Interceptor> interceptorProvider) {
    this.securedHttpClientProvider = securedHttpClientProvider;
    this.insecureMtpHttpClientProvider = insecureMtpHttpClientProvider;
    this.defaultMtpHttpClientProvider = defaultMtpHttpClientProvider;
    this.wifiManagerProvider = wifiManagerProvider;
    this.commonUtilsProvider = commonUtilsProvider;
    this.arpUtilsProvider = arpUtilsProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.basicThreatDaoProvider = basicThreatDaoProvider;
    this.geoLocationUtilsProvider = geoLocationUtilsProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.crashTrackerUtilsProvider = crashTrackerUtilsProvider;
    this.builderProvider = builderProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public NetworkUtils get() {
    // The argument order has to match the NetworkUtils constructor. The first three, eleventh and
    // twelfth arguments stay providers, and the rest are fetched here in the listed order. Each
    // call fetches a value from every eager provider, so whether instances are shared depends on
    // how those providers are bound.
    return newInstance(
        securedHttpClientProvider,
        insecureMtpHttpClientProvider,
        defaultMtpHttpClientProvider,
        wifiManagerProvider.get(),
        commonUtilsProvider.get(),
        arpUtilsProvider.get(),
        connectivityManagerProvider.get(),
        basicThreatDaoProvider.get(),
        geoLocationUtilsProvider.get(),
        persistenceManagerProvider.get(),
        crashTrackerUtilsProvider,
        builderProvider,
        interceptorProvider.get());
  }

  /**
   * Only wraps the thirteen providers in a new factory; nothing is resolved until get() runs.
   */
  public static NetworkUtils_Factory create(
      Provider<FastMtpHttpClient> securedHttpClientProvider,
      Provider<InsecureHttpClient> insecureMtpHttpClientProvider,
      Provider<DefaultHttpClient> defaultMtpHttpClientProvider,
      Provider<WifiManager> wifiManagerProvider,
      Provider<CommonUtils> commonUtilsProvider,
      Provider<ArpUtils> arpUtilsProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<BasicThreatDao> basicThreatDaoProvider,
      Provider<GeoLocationUtils> geoLocationUtilsProvider,
      Provider<DevicePreferences> persistenceManagerProvider,
      Provider<ITrackerUtils> crashTrackerUtilsProvider,
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<Interceptor> interceptorProvider) {
    return new NetworkUtils_Factory(
        securedHttpClientProvider,
        insecureMtpHttpClientProvider,
        defaultMtpHttpClientProvider,
        wifiManagerProvider,
        commonUtilsProvider,
        arpUtilsProvider,
        connectivityManagerProvider,
        basicThreatDaoProvider,
        geoLocationUtilsProvider,
        persistenceManagerProvider,
        crashTrackerUtilsProvider,
        builderProvider,
        interceptorProvider);
  }

  /** Proxies {@link NetworkUtils#NetworkUtils(Provider, Provider, Provider, WifiManager, CommonUtils, ArpUtils, ConnectivityManager, BasicThreatDao, GeoLocationUtils, DevicePreferences, Provider, Provider, Interceptor)}. */
  public static NetworkUtils newInstance(
      Provider<FastMtpHttpClient> securedHttpClientProvider,
      Provider<InsecureHttpClient> insecureMtpHttpClientProvider,
      Provider<DefaultHttpClient> defaultMtpHttpClientProvider,
      WifiManager wifiManager,
      CommonUtils commonUtils,
      ArpUtils arpUtils,
      ConnectivityManager connectivityManager,
      BasicThreatDao basicThreatDao,
      GeoLocationUtils geoLocationUtils,
      DevicePreferences persistenceManager,
      Provider<ITrackerUtils> crashTrackerUtilsProvider,
      Provider<OkHttpClient.Builder> builderProvider,
      Interceptor interceptor) {
    // Constructs NetworkUtils directly. Its parameter types mirror that constructor, with five
    // Provider values and eight resolved instances, which is why get() calls get() on some
    // providers and not on others.
    return new NetworkUtils(
        securedHttpClientProvider,
        insecureMtpHttpClientProvider,
        defaultMtpHttpClientProvider,
        wifiManager,
        commonUtils,
        arpUtils,
        connectivityManager,
        basicThreatDao,
        geoLocationUtils,
        persistenceManager,
        crashTrackerUtilsProvider,
        builderProvider,
        interceptor);
  }
}
