/*
 * Supplies AppListRetrySendMsgHandler objects for dependency injection. get() resolves the five
 * providers and hands their values to newInstance, which calls the handler's constructor. create()
 * builds the factory from providers, and newInstance() builds the handler from values already
 * resolved.
 */
package com.gallarix.core.retry_msg.impl;

import com.gallarix.core.app_manager.AppListManager;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.components.persistence.PersistenceManager;
import com.gallarix.core.json.GsonUtils;
import com.gallarix.core.server.apis.AppListClientApiMethod;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Keeps one provider per constructor argument and caches nothing, so each get() call constructs a
 * new handler.
 */
public final class AppListRetrySendMsgHandler_Factory implements Factory<AppListRetrySendMsgHandler> {
  private final Provider<Utils> utilsProvider;

  private final Provider<AppListManager> appListProvider;

  /**
   * Supplies the AppListClientApiMethod that becomes the handler's third constructor argument.
   */
  private final Provider<AppListClientApiMethod> appListApiProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<GsonUtils> gsonUtilsProvider;

  public AppListRetrySendMsgHandler_Factory(
      Provider<Utils> utilsProvider,
      Provider<AppListManager> appListProvider,
      Provider<AppListClientApiMethod> appListApiProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<GsonUtils> gsonUtilsProvider) {
    this.utilsProvider = utilsProvider;
    this.appListProvider = appListProvider;
    this.appListApiProvider = appListApiProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.gsonUtilsProvider = gsonUtilsProvider;
  }

  @Override
  public AppListRetrySendMsgHandler get() {
    // Providers are resolved in constructor order: utils, app list manager, API method,
    // persistence manager, then GsonUtils.
    return newInstance(
        utilsProvider.get(),
        appListProvider.get(),
        appListApiProvider.get(),
        persistenceManagerProvider.get(),
        gsonUtilsProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same five providers in the same order.
   */
  public static AppListRetrySendMsgHandler_Factory create(
      Provider<Utils> utilsProvider,
      Provider<AppListManager> appListProvider,
      Provider<AppListClientApiMethod> appListApiProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<GsonUtils> gsonUtilsProvider) {
    return new AppListRetrySendMsgHandler_Factory(
        utilsProvider,
        appListProvider,
        appListApiProvider,
        persistenceManagerProvider,
        gsonUtilsProvider);
  }

  /**
   * Builds the handler directly; the argument order must match the AppListRetrySendMsgHandler
   * constructor.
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
