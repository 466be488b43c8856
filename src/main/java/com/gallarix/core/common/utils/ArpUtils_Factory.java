/*
 * Dagger factory that builds ArpUtils: get asks the provider for an ArpRecordDao on each call and
 * constructs a new ArpUtils, while newInstance builds one from a DAO the caller already holds.
 */
package com.gallarix.core.common.utils;

import dagger.internal.Factory;

import javax.inject.Provider;
import app.policy.ArpRecordDao;

public final class ArpUtils_Factory implements Factory<ArpUtils> {
  private final Provider<ArpRecordDao> arpRecordModelDaoProvider;

  public ArpUtils_Factory(Provider<ArpRecordDao> arpRecordModelDaoProvider) {
    this.arpRecordModelDaoProvider = arpRecordModelDaoProvider;
  }

  @Override
  public ArpUtils get() {
    return newInstance(arpRecordModelDaoProvider.get());
  }

  public static ArpUtils_Factory create(Provider<ArpRecordDao> arpRecordModelDaoProvider) {
    return new ArpUtils_Factory(arpRecordModelDaoProvider);
  }

  public static ArpUtils newInstance(ArpRecordDao arpRecordModelDao) {
    return new ArpUtils(arpRecordModelDao);
  }
}
