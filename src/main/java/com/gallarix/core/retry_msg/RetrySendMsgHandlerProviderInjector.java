/*
 * Static injection helpers that fill the package-private fields of RetrySendMsgHandlerProvider,
 * one method per field. Each method only assigns its field, so the calls can run in any order, as
 * long as all of them run before the provider hands out handlers.
 */
package com.gallarix.core.retry_msg;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.retry_msg.impl.GeneralRetrySendMsgHandler;
import com.gallarix.core.retry_msg.impl.ODDRetrySendMsgHandler;
import javax.inject.Provider;

public final class RetrySendMsgHandlerProviderInjector {
  public static void injectGeneralRetrySendMsgHandler(
      RetrySendMsgHandlerProvider instance,
      Provider<GeneralRetrySendMsgHandler> generalRetrySendMsgHandler) {
     instance.generalRetrySendMsgHandler = generalRetrySendMsgHandler;
  }

  public static void injectOddRetrySendMsgHandler(
      RetrySendMsgHandlerProvider instance,
      Provider<ODDRetrySendMsgHandler> oddRetrySendMsgHandler) {
     instance.oddRetrySendMsgHandler = oddRetrySendMsgHandler;
  }

  public static void injectPersistenceManager(
      RetrySendMsgHandlerProvider instance, DevicePreferences persistenceManager) {
     instance.persistenceManager = persistenceManager;
  }
}
