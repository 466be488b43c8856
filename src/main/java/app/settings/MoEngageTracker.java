/*
 * Sets up the MoEngage SDK and keeps its user attributes in step with the app. The constructor
 * initialises the SDK with in-app, log, notification and FCM settings, and when AppHelper reports
 * a version change it marks the run as an install or an update. registerUniqueId, called by
 * AdjustTracker once a device id exists, stores the id, sets the MoEngage unique id and device
 * attributes, and caches the MoEHelper. Until then the setting setters do nothing, so
 * onSettingChanged only has an effect afterwards.
 */
package app.settings;

import kotlin.collections.SetsKt;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.velrino.zonealarm.mobilesecurity.Activities.ActivityTutorial;
import com.velrino.zonealarm.mobilesecurity.Activities.SplashActivity;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.DataCenter;
import com.moengage.core.MoEngage;

import com.moengage.core.config.FcmConfig;
import com.moengage.core.config.InAppConfig;
import com.moengage.core.config.LogConfig;
import com.moengage.core.config.NotificationConfig;
import com.moengage.core.model.AppStatus;

import de.telekom.protectmobile.R;

import alerts.AppHelper;

import app.logging.FileLogger;

import app.prefs.keys.PreferenceKeys;

import app.scan.alarm.BackgroundScanScheduler;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint(value = "ResourceType")
public final class MoEngageTracker {
  private static final String TAG;

  /**
   * Null until registerUniqueId runs; both attribute setters check it and skip their update while
   * it is null.
   */
  private MoEHelper moEHelper;
  private final AppHelper utils;

  static {
    new Companion(null);
    TAG = MoEngageTracker.class.getName();
  }

  public MoEngageTracker(Application application, AppHelper appHelper) {
    Intrinsics.checkNotNullParameter(application, "application");
    Intrinsics.checkNotNullParameter(appHelper, "utils");
    this.utils = appHelper;
    String tag = TAG;
    FileLogger.info(Intrinsics.stringPlus(tag, " - start"));


    MoEngage.Builder mobuilder = new MoEngage.Builder(application, "YOUR_MOENGAGE_APP_ID").configureInApps(new InAppConfig(true,  SetsKt.setOf(new Class<?>[] {SplashActivity.class, ActivityTutorial.class})))
            .configureLogs(new LogConfig(5));



    MoEngage.initialise(mobuilder.configureNotificationMetaData(new NotificationConfig(R.drawable.notification_icon, R.drawable.notification_icon, ContextCompat.getColor(application.getApplicationContext(), R.color.notification_color), null, true, true, false)).configureFcm(new FcmConfig()).setDataCenter(DataCenter.DATA_CENTER_2).build());

    Context context = application.getApplicationContext();
    // An unchanged version skips both branches, so ordinary restarts report no app status; a
    // version change on the first run counts as install, on a later run as update.
    if (this.utils.isVersionChanged()) {
      if (this.utils.isFirstRun()) {
        MoEHelper.getInstance(context).setAppStatus(AppStatus.INSTALL);
        FileLogger.info(Intrinsics.stringPlus(tag, " - install"));
      } else {
        MoEHelper.getInstance(context).setAppStatus(AppStatus.UPDATE);
        FileLogger.info(Intrinsics.stringPlus(tag, " - update"));
      }
    }
  }

  private final void setBackgroundScans(boolean value) {
    MoEHelper moEHelper = this.moEHelper;
    if (moEHelper != null) {
      moEHelper.setUserAttribute("background_scans", value);
    }

  }

  private final void setNotificationSettings(boolean value) {
    MoEHelper moEHelper = this.moEHelper;
    if (moEHelper != null) {
      moEHelper.setUserAttribute("notification_settings", value);
    }

  }

  public final void registerUniqueId(String uniqueId) {
    Intrinsics.checkNotNullParameter(uniqueId, "uniqueId");
    this.utils.prefs.edit().putString(PreferenceKeys.MOENGAGE_UNIQUE_ID, uniqueId).commit();
    String tag = TAG;
    FileLogger.info(Intrinsics.stringPlus(tag, ", got uniqueId"));
    Context context = this.utils.getContext();
    Intrinsics.checkNotNull(context);
    MoEHelper moEHelper = MoEHelper.getInstance(context);
    this.moEHelper = moEHelper;
    Intrinsics.checkNotNull(moEHelper);
    moEHelper.setUniqueId(uniqueId);
    moEHelper.setUserAttribute("unique_ID", uniqueId);
    moEHelper.setUserAttribute("deviceModel", Build.MODEL);
    moEHelper.setUserAttribute("deviceName", Build.MODEL);
    Context context2 = this.utils.getContext();
    Intrinsics.checkNotNull(context2);
    // Pushes the current background-scan and notification states right after moEHelper is set, so
    // changes that were dropped before the id arrived are still recorded.
    setBackgroundScans(BackgroundScanScheduler.isBackgroundScanEnabled(context2));
    setNotificationSettings(this.utils.isNotificationsEnabled());
  }

  /**
   * Type 1 sets notification_settings, type 2 sets background_scans, and any other type is
   * ignored; AdjustEventForwarder.onPermissionResult calls it.
   */
  public final void onSettingChanged(int type, boolean enabled) {
    if (type == 1) {
      setNotificationSettings(enabled);
    } else {
      if (type != 2) {
        return;
      }
      setBackgroundScans(enabled);
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }
}
