package com.gallarix.core.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import com.gallarix.core.components.persistence.PersistenceManager;
import com.gallarix.dagger.internal.Factory;

import m.a.a;

/**
 * Builds BatteryUtils from four injected sources, one per constructor parameter.
 */
public final class BatteryUtils_Factory implements Factory<BatteryUtils> {
  private final a<PowerManager> powerManagerProvider;

  private final a<PersistenceManager> persistenceManagerProvider;

  private final a<ActivityManager> activityManagerProvider;

  private final a<Context> contextProvider;

  public BatteryUtils_Factory(
      a<PowerManager> powerManagerProvider,
      a<PersistenceManager> persistenceManagerProvider,
      a<ActivityManager> activityManagerProvider,
      a<Context> contextProvider) {
    this.powerManagerProvider = powerManagerProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.activityManagerProvider = activityManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public BatteryUtils get() {
    // Every call fetches all four dependencies again and constructs a new BatteryUtils. Nothing is
    // cached here.
    return newInstance(
        powerManagerProvider.get(),
        persistenceManagerProvider.get(),
        activityManagerProvider.get(),
        contextProvider.get());
  }

  /**
   * Parameters follow the BatteryUtils constructor order: power, persistence, activity, context.
   */
  public static BatteryUtils_Factory create(
      a<PowerManager> powerManagerProvider,
      a<PersistenceManager> persistenceManagerProvider,
      a<ActivityManager> activityManagerProvider,
      a<Context> contextProvider) {
    return new BatteryUtils_Factory(
        powerManagerProvider,
        persistenceManagerProvider,
        activityManagerProvider,
        contextProvider);
  }

  /**
   * Builds directly from ready dependencies, bypassing the stored sources.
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
