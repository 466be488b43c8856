/*
 * Dagger factory for BasicThreatUtils: get pulls a DatabaseManager from the provider on every call
 * and builds a new instance, which then takes both of its DAOs from that manager. create wraps a
 * provider, and newInstance builds directly from a manager.
 */
package com.gallarix.core.common.utils;

import dagger.internal.Factory;

import app.database.DatabaseManager;

import javax.inject.Provider;

public final class BasicThreatUtils_Factory implements Factory<BasicThreatUtils> {
  private final Provider<DatabaseManager> databaseHandlerProvider;

  public BasicThreatUtils_Factory(Provider<DatabaseManager> databaseHandlerProvider) {
    this.databaseHandlerProvider = databaseHandlerProvider;
  }

  @Override
  public BasicThreatUtils get() {
    return newInstance(databaseHandlerProvider.get());
  }

  public static BasicThreatUtils_Factory create(
      Provider<DatabaseManager> databaseHandlerProvider) {
    return new BasicThreatUtils_Factory(databaseHandlerProvider);
  }

  public static BasicThreatUtils newInstance(DatabaseManager databaseHandler) {
    return new BasicThreatUtils(databaseHandler);
  }
}
