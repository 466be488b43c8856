/*
 * Sends app analytics to the Adjust SDK. The constructor configures and starts the shared Adjust
 * instance, registers activity callbacks that report resume and pause, and picks a listener. Until
 * an Adjust device id is stored in preferences, every track call goes to a listener whose methods
 * do nothing. Once onAttributionChanged supplies the id, it is saved and passed to
 * MoEngageTracker, and a forwarder takes over that turns each call into an Adjust event with a
 * fixed token, parameters derived from a ThreatTracker and the device id.
 */
package app.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustInstance;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;

import java.util.HashMap;
import java.util.Map;

import alerts.AppHelper;

import app.logging.FileLogger;

import app.prefs.keys.PreferenceKeys;

import app.scan.ThreatTracker;

public class AdjustTracker implements OnAttributionChangedListener, OnEventTrackingSucceededListener,
    OnEventTrackingFailedListener, OnSessionTrackingSucceededListener, OnSessionTrackingFailedListener,
    OnDeeplinkResponseListener {
  /**
   * Static so AdjustLifecycleCallbacks can reach it; each new AdjustTracker overwrites it in
   * initialize.
   */
  private static AdjustInstance adjustInstance;
  // Adjust app secret in four parts; placeholder values
  private static final int[] APP_SECRET = {0, 0, 0, 0};
  /**
   * Never reassigned here, so configure always tells Adjust to send while the app is in
   * background.
   */
  private boolean sendInBackground = true;
  /**
   * Target of every track method; updateListener swaps it between the no-op listener and
   * AdjustEventForwarder.
   */
  private TrackerListener listener;
  /**
   * Null until attribution arrives or trackEventWithParameters loads the stored id from
   * preferences.
   */
  private String adjustDeviceId = null;
  private SharedPreferences preferences;
  private MoEngageTracker moEngageTracker;

  /**
   * preferences must be assigned before initialize, which reads them through hasAdjustId.
   */
  AdjustTracker(Application application, MoEngageTracker moTracker, SharedPreferences prefs) {
    FileLogger.info("AdjustTracker - start");
    this.preferences = prefs;
    this.moEngageTracker = moTracker;
    initialize(application);
  }

  /**
   * True when an earlier onAttributionChanged stored a non-empty id, which may come from a
   * previous app start.
   */
  private boolean hasAdjustId() {
    return !TextUtils.isEmpty(this.preferences.getString(PreferenceKeys.ADJUST_AD_ID, ""));
  }

  private void initialize(Application application) {
    // Sandbox when AppHelper.isDisabled() is true, production otherwise; configure adds the app
    // secret only in the production case.
    String environment = AppHelper.isDisabled() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
    AdjustConfig config = new AdjustConfig(application, "YOUR_ADJUST_APP_TOKEN", environment);
    configure(config);
    // configure has already run, so the config handed to onCreate carries the log level, listeners
    // and secret.
    adjustInstance = Adjust.getDefaultInstance();
    adjustInstance.onCreate(config);
    // Registering on the Application lets every activity's resume and pause reach Adjust without
    // each activity calling it.
    application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    // A stored id enables forwarding at once; otherwise events are dropped until
    // onAttributionChanged runs.
    this.updateListener(this.hasAdjustId());
  }

  // Events are only forwarded to Adjust once a device id is known
  private void updateListener(boolean hasStoredId) {
    if (hasStoredId) {
      this.listener = new AdjustTracker.AdjustEventForwarder();
    } else {
      // Each method delegates to the matching empty static in NoOpTrackerListener, so calls made
      // before an id exists are discarded, not queued.
      this.listener = new TrackerListener() {
        @Override
        public void onPermissionResult(int visitType, boolean isFirstRun, boolean installed) {
          NoOpTrackerListener.onPermissionResult(this, visitType, isFirstRun, installed);
        }

        @Override
        public void onAppReport(ThreatTracker threatTracker) {
          NoOpTrackerListener.onAppReport(this, threatTracker);
        }

        @Override
        public void onBackgroundChanged(boolean background) {
          NoOpTrackerListener.onBackgroundChanged(this, background);
        }

        @Override
        public void onSetupComplete() {
          NoOpTrackerListener.onSetupComplete(this);
        }

        @Override
        public void onAlertMessage(String dataStored) {
          NoOpTrackerListener.onAlertMessage(this, dataStored);
        }

        @Override
        public void onScheduleChanged() {
          NoOpTrackerListener.onScheduleChanged(this);
        }

        @Override
        public void onDeviceReport(ThreatTracker threatTracker) {
          NoOpTrackerListener.onDeviceReport(this, threatTracker);
        }

        @Override
        public void onAlertMuted(int visitType, String status) {
          NoOpTrackerListener.onAlertMuted(this, visitType, status);
        }

        @Override
        public void onPushTokenRegistered(String token, Context context) {
          NoOpTrackerListener.onPushTokenRegistered(this, token, context);
        }

        @Override
        public void onNetworkReport(ThreatTracker threatTracker) {
          NoOpTrackerListener.onNetworkReport(this, threatTracker);
        }

        @Override
        public void onScanStarted() {
          NoOpTrackerListener.onScanStarted(this);
        }

        @Override
        public void onScanReport(ThreatTracker threatTracker) {
          NoOpTrackerListener.onScanReport(this, threatTracker);
        }
      };
    }
  }

  private void configure(AdjustConfig config) {
    config.setLogLevel(LogLevel.WARN);
    config.setSendInBackground(this.sendInBackground);
    config.setOnAttributionChangedListener(this);
    config.setOnEventTrackingSucceededListener(this);
    config.setOnEventTrackingFailedListener(this);
    config.setOnSessionTrackingSucceededListener(this);
    config.setOnSessionTrackingFailedListener(this);
    config.setOnDeeplinkResponseListener(this);
    if (!AppHelper.isDisabled()) {
      config.setAppSecret(1L, APP_SECRET[0], APP_SECRET[1], APP_SECRET[2], APP_SECRET[3]);
    }
  }

  /**
   * The four tracking-result callbacks are registered in configure but ignore what they receive.
   */
  @Override
  public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
  }

  @Override
  public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
  }

  @Override
  public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
  }

  @Override
  public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
  }

  /**
   * Runs on each attribution change, not only the first: it reads the adid again, overwrites the
   * stored id, registers it with MoEngage again and installs a fresh forwarder.
   */
  @Override
  public void onAttributionChanged(AdjustAttribution attribution) {
    FileLogger.info("AdjustTracker, got uniqueId");
    this.adjustDeviceId = adjustInstance.getAdid();
    // commit writes synchronously, so hasAdjustId finds the id on the next start even if the
    // process ends soon after.
    this.preferences.edit().putString(PreferenceKeys.ADJUST_AD_ID, this.adjustDeviceId).commit();
    this.moEngageTracker.registerUniqueId(this.adjustDeviceId);
    this.updateListener(true);
  }

  /**
   * Returning true lets the Adjust SDK open a received deferred deeplink itself.
   */
  @Override
  public boolean launchReceivedDeeplink(Uri deeplink) {
    return true;
  }

  private void trackEvent(String eventToken) {
    this.trackEventWithParameters(eventToken, null);
  }

  /**
   * Each entry in params is added both as a partner and as a callback parameter, so both routes
   * get the same keys; params may be null for events without extra data.
   */
  private void trackEventWithParameters(String eventToken, HashMap<String, String> params) {
    AdjustEvent event = new AdjustEvent(eventToken);
    if (params != null) {
      for (Map.Entry<String, String> dat : params.entrySet()) {
        event.addPartnerParameter(dat.getKey(), dat.getValue());
        event.addCallbackParameter(dat.getKey(), dat.getValue());
      }
    }
    // Falls back to the stored id when the field is empty; if preferences hold none,
    // adjust_device_id is sent empty.
    if (TextUtils.isEmpty(this.adjustDeviceId)) {
      this.adjustDeviceId = this.preferences.getString(PreferenceKeys.ADJUST_AD_ID, "");
    }
    event.addPartnerParameter("adjust_device_id", this.adjustDeviceId);
    event.addCallbackParameter("adjust_device_id", this.adjustDeviceId);
    adjustInstance.trackEvent(event);
  }

  /**
   * These methods only hand off to the current listener, so whether anything reaches Adjust
   * depends on the listener updateListener last installed.
   */
  void trackScanReport(ThreatTracker tracker) {
    this.listener.onScanReport(tracker);
  }

  void trackScanStarted() {
    this.listener.onScanStarted();
  }

  void trackScheduleChanged() {
    this.listener.onScheduleChanged();
  }

  void trackAlertMessage(String text) {
    this.listener.onAlertMessage(text);
  }

  void trackAlertMuted(int visitType, String status) {
    this.listener.onAlertMuted(visitType, status);
  }

  void trackAppReport(ThreatTracker threatTracker) {
    this.listener.onAppReport(threatTracker);
  }

  void trackSetupComplete() {
    this.listener.onSetupComplete();
  }

  void trackDeviceReport(ThreatTracker networkStatus) {
    this.listener.onDeviceReport(networkStatus);
  }

  void registerPushToken(String token, Context context) {
    this.listener.onPushTokenRegistered(token, context);
  }

  void trackPermissionResult(int visitType, boolean allowed, boolean promptUser) {
    this.listener.onPermissionResult(visitType, allowed, promptUser);
  }

  void trackBackgroundChanged(boolean background) {
    this.listener.onBackgroundChanged(background);
  }

  void trackNetworkReport(ThreatTracker threatTracker) {
    this.listener.onNetworkReport(threatTracker);
  }

  /**
   * Only resume and pause are forwarded and the other lifecycle events are ignored; it reads the
   * static adjustInstance, which initialize sets before registering these callbacks.
   */
  private static final class AdjustLifecycleCallbacks
      implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityResumed(Activity activity) {
      AdjustTracker.adjustInstance.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
      AdjustTracker.adjustInstance.onPause();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
  }

  /**
   * An inner class so it can call the owner's trackEvent and reach its moEngageTracker.
   */
  private class AdjustEventForwarder implements TrackerListener {
    /**
     * Maps the visit type to the alert_type value: 6 gives device, 7 gives network, 8 gives app.
     * Any other value throws, which onAlertMuted catches and logs, so no event is sent.
     */
    private String alertCategoryName(int visitType) throws Exception {
      String error = "";
      if (visitType != 6) {
        if (visitType != 7) {
          if (visitType == 8) {
            error = "app";
          } else {
            throw new Exception("Unfamiliar alert category: " + visitType);
          }
        } else {
          error = "network";
        }
      } else {
        error = "device";
      }
      return error;
    }

    /**
     * Uses only the head of the threat queue; when peek returns null the description is an empty
     * string.
     */
    private String topThreatDescription(ThreatTracker threatTracker) {
      String overallStatus = "";
      ThreatTracker.ThreatEntry top =
          (ThreatTracker.ThreatEntry) threatTracker.getThreatQueue().peek();
      if (top != null) {
        overallStatus = this.describeCheck(top.getDescription());
      }
      return overallStatus;
    }

    /**
     * Turns the four known check identifiers into English labels and returns any other value
     * unchanged; a null statusCode throws NullPointerException in the string switch.
     */
    private String describeCheck(String statusCode) {
      String mappedStatus = statusCode;
      switch (statusCode) {
      case "test-fuer-browsen-datenschutz":
        mappedStatus = "Network Vulnerability Check";
        break;
      case "wlan-verschluesselung":
        mappedStatus = "Wi-Fi Encryption";
        break;
      case "test-fuer-sicheres-browsen":
        mappedStatus = "Network Encryption Verification Check";
        break;
      case "wifi-ranking":
        mappedStatus = "Wi-Fi Ranking";
        break;
      }

      return mappedStatus;
    }

    /**
     * Active threats outrank dismissed ones: active 2 and dismissed 5 gives threat, active 0 and
     * dismissed 1 gives risk, both 0 gives ok.
     */
    private String categoryStatus(ThreatTracker.ThreatCounter threatCounter) {
      if (threatCounter.getActiveCount() > 0) {
        return "threat";
      }
      return threatCounter.getDismissedCount() > 0 ? "risk" : "ok";
    }

    @Override
    public void onScanStarted() {
      trackEvent("eom6h7");
    }

    @Override
    public void onScanReport(ThreatTracker threatTracker) {
      String scanResult = "";
      // Level 1 maps to threat, 2 to risk, and any other level to ok.
      switch (threatTracker.getThreatLevel()) {
      case 1:
        scanResult = "threat";
        break;
      case 2:
        scanResult = "risk";
        break;
      default:
        scanResult = "ok";
        break;
      }

      String threatCount = Integer.toString(threatTracker.getTotalThreatCount());
      String networkCategory = this.categoryStatus(threatTracker.getNetworkThreats());
      String systemCategory = this.categoryStatus(threatTracker.getSystemThreats());
      String appCategory = this.categoryStatus(threatTracker.getAppThreats());
      String topThreat = this.topThreatDescription(threatTracker);
      // category_device is filled from the network threats and category_network from the system
      // threats, the same pairing onDeviceReport and onNetworkReport use.
      HashMap params = new HashMap<>();
      params.put("scan_result", scanResult);
      params.put("amount_of_results", threatCount);
      params.put("category_device", networkCategory);
      params.put("category_network", systemCategory);
      params.put("category_app", appCategory);
      params.put("alert_description", topThreat);
      trackEventWithParameters("i55oo1", params);
    }

    @Override
    public void onSetupComplete() {
      trackEvent("l3ymoa");
    }

    @Override
    public void onAlertMessage(String dataStored) {
      // Only these two values produce events and all others are ignored; dataStored must not be
      // null because equals is called on it.
      if (dataStored.equals("verlauf")) {
        trackEvent("8v48er");
      } else if (dataStored.equals("cloud-security-report")) {
        trackEvent("62wsoa");
      }
    }

    @Override
    public void onAlertMuted(int visitType, String status) {
      // An unknown visit type is logged and swallowed, so the caller never sees the exception.
      try {
        String error = this.alertCategoryName(visitType);
        String alertDescription = this.describeCheck(status);
        HashMap params = new HashMap<>();
        params.put("alert_type", error);
        params.put("alert_description", alertDescription);
        trackEventWithParameters("hbdxhw", params);
      } catch (Exception ex) {
        FileLogger.error("Error on tracking mute action", ex);
      }
    }

    @Override
    public void onAppReport(ThreatTracker threatTracker) {
      String appCategory = this.categoryStatus(threatTracker.getAppThreats());

      HashMap params = new HashMap<>();
      params.put("category_app", appCategory);
      trackEventWithParameters("u1aa9r", params);
    }

    @Override
    public void onNetworkReport(ThreatTracker threatTracker) {
      String deviceCategory = this.categoryStatus(threatTracker.getSystemThreats());

      HashMap params = new HashMap<>();
      params.put("category_network", deviceCategory);
      trackEventWithParameters("5uuygm", params);
    }

    @Override
    public void onDeviceReport(ThreatTracker threatTracker) {
      String systemCategory = this.categoryStatus(threatTracker.getNetworkThreats());

      HashMap params = new HashMap<>();
      params.put("category_device", systemCategory);
      trackEventWithParameters("oid335", params);
    }

    @Override
    public void onScheduleChanged() {
      trackEvent("j9ktlu");
    }

    @Override
    public void onPermissionResult(int visitType, boolean isFirstRun, boolean installed) {
      // Permission results are not sent to Adjust; they update MoEngage user attributes through
      // onSettingChanged, and installed is not used.
      moEngageTracker.onSettingChanged(visitType, isFirstRun);
    }

    @Override
    public void onBackgroundChanged(boolean background) {
      // Only moving into background sends an event; a change back to foreground sends nothing.
      if (background) {
        trackEvent("cbt7a5");
      }
    }

    @Override
    public void onPushTokenRegistered(String token, Context context) {
      FileLogger.info("@registerPushToken(): Sending token to Adjust..");
      // A null or empty token is logged and skipped rather than sent to Adjust.
      if (!TextUtils.isEmpty(token)) {
        Adjust.setPushToken(token, context);
      } else {
        FileLogger.info("@registerPushToken(): Invalid token, aborting.");
      }
    }
  }

  /**
   * Links the track methods to the two listener implementations; a method added here must be
   * implemented by both the anonymous no-op listener and AdjustEventForwarder.
   */
  static interface TrackerListener {
    void onScanStarted();

    void onScanReport(ThreatTracker threatTracker);

    void onSetupComplete();

    void onAlertMessage(String dataStored);

    void onAlertMuted(int visitType, String status);

    void onAppReport(ThreatTracker threatTracker);

    void onNetworkReport(ThreatTracker threatTracker);

    void onDeviceReport(ThreatTracker threatTracker);

    void onScheduleChanged();

    void onPermissionResult(int visitType, boolean isFirstRun, boolean installed);

    void onBackgroundChanged(boolean background);

    void onPushTokenRegistered(String token, Context context);
  }
}
