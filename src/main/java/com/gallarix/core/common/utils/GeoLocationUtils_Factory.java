/*
 * Builds GeoLocationUtils for Dagger from providers of the Context, the LocationManager and
 * DevicePreferences. get resolves all three on every call and passes them to newInstance. Because
 * the target's constructor is package-private, this factory has to share its package. create is a
 * static shortcut for the constructor.
 */
package com.gallarix.core.common.utils;

import android.content.Context;
import android.location.LocationManager;

import com.gallarix.core.common.prefs.DevicePreferences;
import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class GeoLocationUtils_Factory implements Factory<GeoLocationUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<DevicePreferences> persistenceManagerProvider;

  public GeoLocationUtils_Factory(
      Provider<Context> contextProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<DevicePreferences> persistenceManagerProvider) {
    this.contextProvider = contextProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  @Override
  public GeoLocationUtils get() {
    // Arguments are resolved in the order of the constructor's parameters; each call yields a new
    // instance.
    return newInstance(
        contextProvider.get(), locationManagerProvider.get(), persistenceManagerProvider.get());
  }

  public static GeoLocationUtils_Factory create(
      Provider<Context> contextProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<DevicePreferences> persistenceManagerProvider) {
    return new GeoLocationUtils_Factory(
        contextProvider, locationManagerProvider, persistenceManagerProvider);
  }

  /**
   * Calls the package-private constructor directly; values, null included, are stored unchanged.
   */
  public static GeoLocationUtils newInstance(
      Context context, LocationManager locationManager, DevicePreferences persistenceManager) {
    return new GeoLocationUtils(context, locationManager, persistenceManager);
  }
}
