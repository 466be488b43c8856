/*
 * Routes push-related calls into the SDK core. Each public method first checks that SdkCore is
 * initialized, then fetches the tracking module as a PushController and hands the call to it. A
 * Bundle payload is converted to JSON first and then takes the same path as a JSON payload. The
 * class keeps no fields, so each fresh instance from D360Sdk.getPushService() shares all state
 * through the SdkCore singleton. Failures are logged; the payload methods also return false, while
 * the channel and token methods return nothing.
 */
package d360;

import android.app.NotificationChannel;
import android.os.Bundle;

import sdk.core.SdkCore;

import org.json.JSONObject;

import push.notification.PushController;

import app.log.BundleConverter;
import app.log.D360Logger;

/**
 * Unified service for d360 push providers.
 *
 */
public class D360PushService {

  //Handle Notification Push received from sdk
  public boolean handlePushPayload(Bundle payload, String source) {
    // handlePayload repeats this check, but doing it here first skips converting the Bundle when
    // the SDK is not ready.
    if (!SdkCore.getInstance().isInitialized()) {
      D360Logger.error(
              "[D360PushService#handlePushPayload(Bundle)] Couldn't call handlePushPayload(Bundle) before SDK initialisation.");
      return false;
    }
    return handlePayload(BundleConverter.toJson(payload), source);
  }

  // Notification push payload callback
  public boolean handlePayload(JSONObject payload, String source) {
    if (!SdkCore.getInstance().isInitialized()) {
      D360Logger.error(
              "[D360PushService#handlePushPayload(JSONObject)] Couldn't call handlePushPayload(JSONObject) before SDK initialisation.");
      return false;
    }
    PushController pushController = SdkCore.getInstance().getTrackingModule();
    // A null tracking module makes the call return false instead of throwing.
    if (pushController == null) {
      D360Logger.error("[D360PushService#handlePushPayload(JSONObject)] PushController is null.");
      return false;
    }
    return pushController.handlePushPayload(payload, source);
  }

  public void setDefaultNotificationChannel(NotificationChannel channel) {
    if (!SdkCore.getInstance().isInitialized()) {
      D360Logger.error(
              "[D360PushService#setDefaultNotificationChannel()] Couldn't call"
                      + " setDefaultNotificationChannel before SDK initialisation.");
      return;
    }
    PushController pushController = SdkCore.getInstance().getTrackingModule();
    // Unlike the other methods, a null controller here is skipped without any log entry.
    if (pushController != null) {
      pushController.setNotificationChannel(channel);
    }
  }

  // Registers the push token with the SDK
  public void registerPushToken(String token) {
    if (SdkCore.getInstance().isInitialized()) {
      PushController pushController = SdkCore.getInstance().getTrackingModule();
      if (pushController != null) {
        pushController.registerPushToken(token);
      } else {
        D360Logger.error("[D360PushService#registerPushToken()] PushController is null.");
      }
    } else {
      D360Logger.error(
              "[D360PushService#registerPushToken()] Couldn't call registerPushToken() before SDK initialisation.");
    }
  }

}
