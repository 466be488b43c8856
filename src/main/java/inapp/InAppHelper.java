package inapp;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.inapp.internal.InAppController;

import inappstore.InAppDataStore;

import logger.Logger;

import modules.ModuleHandler;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Both entry points log and swallow every Exception, so a caller never learns whether an in-app
 * was returned or shown.
 */
public final class InAppHelper {

  /** In-app data store */
  private InAppDataStore dataStore = new InAppDataStore();

  /** Logger tag */
  private final String tag = "InApp_5.1.00_MoEInAppHelper";

  private static volatile InAppHelper instance = null;

  /** Get the Singleton shared instance of [InAppHelper] with all functionalities. */
  public static final Companion companion = new Companion(null);

  public static final InAppHelper getSharedInstance() {
    return companion.getInstance();
  }

  private InAppHelper() {}

  /**
   * Get data storage for in-app module
   *
   * @return Data storage for in-app
   */
  public final InAppDataStore getDataStore() {
    return dataStore;
  }

  /** Try to return a self handled in-app if possible */
  public final void getSelfHandledInApp(final Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    try {
      Logger.verbose(
          tag
              + " getSelfHandledInApp() : Inside getSelfHandledInApp() will try to return in-app if possible.");

      ModuleHandler moduleHandler = ModuleHandler.instance;
      SdkConfig sdkConfig = SdkConfig.getConfig();
      Intrinsics.checkNotNullExpressionValue(sdkConfig, "SdkConfig.getConfig()");

      // When the module is disabled, the method returns before the controller is touched at all.
      if (!moduleHandler.getModuleConfig(context, sdkConfig).isInAppEnabled()) {
        Logger.verbose(tag + " getSelfHandledInApp() : InApp Module is disabled. Cannot show in-app.");
        return;
      }

      InAppController inAppController = InAppController.getInstance();
      Intrinsics.checkNotNullExpressionValue(inAppController, "InAppController.getInstance()");

      // When canShowInApp() fails, this path marks the self-handled in-app pending and returns.
      // showInApp marks its own flag instead, so keep the two flags separate.
      if (!inAppController.canShowInApp()) {
        Logger.verbose(
            tag
                + " getSelfHandledInApp() : Either campaign sync is pending or campaign cannot be shown because of global delay.");
        InAppController.getInstance().setSelfHandledPending(true);
        return;
      }

      Logger.verbose(tag + " getSelfHandledInApp() : Will try to return self handled in-app.");

      InAppController.getInstance().getSelfHandledInApp(context);

    } catch (Exception exception) {
      Logger.error(tag + " getSelfHandledInApp() : ", exception);
    }
  }

  /** Try to show an in-app if possible */
  public final void showInApp(final Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    try {
      Logger.verbose(tag + " showInApp() : Inside showInApp() will try to show in-app if possible.");

      ModuleHandler moduleHandler = ModuleHandler.instance;
      SdkConfig sdkConfig = SdkConfig.getConfig();
      Intrinsics.checkNotNullExpressionValue(sdkConfig, "SdkConfig.getConfig()");

      if (!moduleHandler.getModuleConfig(context, sdkConfig).isInAppEnabled()) {
        Logger.verbose(tag + " showInApp() : InApp Module is disabled. Cannot show in-app.");
        return;
      }

      InAppController inAppController = InAppController.getInstance();
      Intrinsics.checkNotNullExpressionValue(inAppController, "InAppController.getInstance()");

      // Same gate as getSelfHandledInApp, but it marks the show pending instead.
      if (!inAppController.canShowInApp()) {
        Logger.verbose(
            tag
                + " showInApp() : Either campaign sync is pending or campaign cannot be shown because of global delay.");
        InAppController.getInstance().setShowInAppPending(true);
        return;
      }

      Logger.verbose(tag + " showInApp() : Will try to show in-app");

      InAppController.getInstance().showInApp(context);

    } catch (Exception exception) {
      Logger.error(tag + " showInApp() : ", exception);
    }
  }

  public static final class Companion {
    private Companion() {}

    /** Get singleton instance of [InAppHelper]. Create new one if it doesn't exist */
    public final InAppHelper getInstance() {
      // Lock-free fast path. Inside the lock the field is read again, so only the first thread to
      // get the lock builds the instance.
      InAppHelper instance = InAppHelper.instance;
      if (instance == null) {
        synchronized (InAppHelper.class) {
          instance = InAppHelper.instance;
          if (instance == null) {
            // Goes through the marker constructor, because the no-argument constructor is private
            // to InAppHelper.
            instance = new InAppHelper(null);
          }
          InAppHelper.instance = instance;
        }
      }
      return instance;
    }

    public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }

  /**
   * The marker argument is ignored; this exists only to let Companion construct the class.
   */
  public /* synthetic */ InAppHelper(DefaultConstructorMarker $constructor_marker) {
    this();
  }
}
