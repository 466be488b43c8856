package d360;

import android.app.Activity;
import android.content.Context;

import com.zenleren.sdk.D360Options;

import sdk.core.SdkCore;

import app.lifecycle.AppActivityWatcher;

import storage.KeyValueStore;

import app.log.D360Logger;

/**
 * This is main class for init and communicate with D360 sdk
 *
 */
public class D360Sdk {

  /**
   * Get first party identifiers for given instance.
   *
   * @return D360Identifiers
   */
  public static D360Identifiers getIds() {
    // Stays null unless the SDK is initialized, so callers must check the result before use.
    D360Identifiers identifiers = null;
    if (SdkCore.getInstance().isInitialized()) {
      // The service is looked up by name, so the string must match its registration.
      // D360Identifiers also accepts a null store.
      KeyValueStore keyValueStorage = (KeyValueStore) SdkCore.getInstance().getService("KeyValueStorage");
      identifiers = new D360Identifiers(keyValueStorage);
    } else {
      D360Logger.error("[D360#ids()] Trying to call D360Identifiers before SDK is initialized");
    }
    return identifiers;
  }

  /**
   * Initialize the d360 sdk
   *
   * @param options Pass the options of sdk
   * @param context Pass sdk context
   */
  public static void initialize(D360Options options, Context context) {
    // A second call is logged and ignored, and the options and context from the first call remain.
    // Options and context are set before init() runs.
    if (!SdkCore.getInstance().isInitialized()) {
      SdkCore.getInstance()
          .setOptions(options)
          .setContext(context)
          .init();
    } else {
      D360Logger.error("[D360#init()] The SDK was already started. Ignoring method call.");
    }
  }

  /** Forwards an activity resume to the SDK */
  public static void onResume(Activity activity) {
    // A resume is forwarded as onActivityStarted, which pairs with onStop forwarding
    // onActivityStopped.
    if (SdkCore.getInstance().isInitialized()) {
      AppActivityWatcher appActivityWatcher = (AppActivityWatcher)SdkCore.getInstance().getService("AppActivityWatcher");
      appActivityWatcher.onActivityStarted(activity);
    } else {
      D360Logger.error("[D360#onResume()] Ignoring this call. SDK is not initialized.");
    }
  }

  /** Forwards an activity stop to the SDK */
  public static void onStop(Activity activity) {
    if (SdkCore.getInstance().isInitialized()) {
      AppActivityWatcher appActivityWatcher = (AppActivityWatcher)SdkCore.getInstance().getService("AppActivityWatcher");
      appActivityWatcher.onActivityStopped(activity);
    } else {
      D360Logger.error("[D360#onStop()] Couldn't stop SDK before SDK initialisation.");
    }
  }

  /**
   * This will provide the pushService instance
   *
   * @return The D360PushService instance to use push related functionalities.
   */
  public static D360PushService getPushService() {
    // Returns a new instance on every call; the service has no fields, so instances are
    // interchangeable.
    return new D360PushService();
  }

  /**
   * This will provide the UrlService instance
   *
   * @return The D360UrlService instance to use url related functionalities.
   */
  public static D360UrlService getUrlService() {
    return new D360UrlService();
  }
}
