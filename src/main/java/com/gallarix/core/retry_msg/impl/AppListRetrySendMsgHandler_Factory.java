package com.gallarix.core.retry_msg.impl;

import com.gallarix.core.app_manager.AppListManager;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.components.persistence.PersistenceManager;
import com.gallarix.core.json.GsonUtils;
import com.gallarix.core.server.apis.AppListClientApiMethod;
import com.gallarix.dagger.internal.Factory;

import m.a.a;

/**
 * Builds AppListRetrySendMsgHandler from five injected sources, passed in constructor parameter
 * order.
 */
public final class AppListRetrySendMsgHandler_Factory implements Factory<AppListRetrySendMsgHandler> {
  private final a<Utils> utilsProvider;

  private final a<AppListManager> appListProvider;

  private final a<AppListClientApiMethod> appListApiProvider;

  private final a<PersistenceManager> persistenceManagerProvider;

  private final a<GsonUtils> gsonUtilsProvider;

  public AppListRetrySendMsgHandler_Factory(
      a<Utils> utilsProvider,
      a<AppListManager> appListProvider,
      a<AppListClientApiMethod> appListApiProvider,
      a<PersistenceManager> persistenceManagerProvider,
      a<GsonUtils> gsonUtilsProvider) {
    this.utilsProvider = utilsProvider;
    this.appListProvider = appListProvider;
    this.appListApiProvider = appListApiProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.gsonUtilsProvider = gsonUtilsProvider;
  }

  @Override
  public AppListRetrySendMsgHandler get() {
    // Every call fetches all five dependencies again and builds a new handler. Nothing is cached
    // or shared between calls.
    return newInstance(
        utilsProvider.get(),
        appListProvider.get(),
        appListApiProvider.get(),
        persistenceManagerProvider.get(),
        gsonUtilsProvider.get());
  }

  /**
   * Parameters follow the handler constructor order: utils, app list, API method, persistence,
   * Gson helper.
   */
  public static AppListRetrySendMsgHandler_Factory create(
      a<Utils> utilsProvider,
      a<AppListManager> appListProvider,
      a<AppListClientApiMethod> appListApiProvider,
      a<PersistenceManager> persistenceManagerProvider,
      a<GsonUtils> gsonUtilsProvider) {
    return new AppListRetrySendMsgHandler_Factory(
        utilsProvider,
        appListProvider,
        appListApiProvider,
        persistenceManagerProvider,
        gsonUtilsProvider);
  }

  /**
   * Builds directly from ready dependencies, bypassing the stored sources.
   */
  public static AppListRetrySendMsgHandler newInstance(
      Utils utils,
      AppListManager appList,
      AppListClientApiMethod appListApi,
      PersistenceManager persistenceManager,
      GsonUtils gsonUtils) {
    return new AppListRetrySendMsgHandler(
        utils,
        appList,
        appListApi,
        persistenceManager,
        gsonUtils);
  }
}
