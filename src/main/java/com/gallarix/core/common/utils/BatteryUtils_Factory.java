/*
 * Supplies BatteryUtils objects for dependency injection. get() resolves the four providers and
 * passes their values to newInstance, which calls the constructor. create() builds the factory
 * from providers, and newInstance() builds BatteryUtils directly from values already at hand.
 */
package com.gallarix.core.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import com.gallarix.core.components.persistence.PersistenceManager;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds one provider per constructor argument and keeps no instance, so each get() call constructs
 * a new BatteryUtils.
 */
public final class BatteryUtils_Factory implements Factory<BatteryUtils> {
  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<ActivityManager> activityManagerProvider;

  private final Provider<Context> contextProvider;

  public BatteryUtils_Factory(
      Provider<PowerManager> powerManagerProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<ActivityManager> activityManagerProvider,
      Provider<Context> contextProvider) {
    this.powerManagerProvider = powerManagerProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.activityManagerProvider = activityManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public BatteryUtils get() {
    // Providers are resolved in constructor-argument order: power manager, persistence manager,
    // activity manager, then context.
    return newInstance(
        powerManagerProvider.get(),
        persistenceManagerProvider.get(),
        activityManagerProvider.get(),
        contextProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same four providers in the same order.
   */
  public static BatteryUtils_Factory create(
      Provider<PowerManager> powerManagerProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<ActivityManager> activityManagerProvider,
      Provider<Context> contextProvider) {
    return new BatteryUtils_Factory(
        powerManagerProvider,
        persistenceManagerProvider,
        activityManagerProvider,
        contextProvider);
  }

  /**
   * Bypasses the providers when the caller already holds the four values; the argument order must
   * match the BatteryUtils constructor.
   */
  public static BatteryUtils newInstance(
      PowerManager powerManager,
      PersistenceManager persistenceManager,
      ActivityManager activityManager,
      Context context) {
    return new BatteryUtils(
        powerManager,
        persistenceManager,
        activityManager,
        context);
  }
}
