package app.settings;

import ag.a0_2;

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

import app.feature.AppStatus;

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
   * This stays null until registerUniqueId() runs, so setting changes made before then are
   * dropped.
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


    MoEngage.Builder mobuilder = new MoEngage.Builder(application, "YOUR_MOENGAGE_APP_ID").g(new r8.e_2(true,  a0_2.d(new Class[] {SplashActivity.class, ActivityTutorial.class})))
            .h(new r8.g_2(5));



    MoEngage.b(mobuilder.i(new r8.i_2(R.drawable.notification_icon, R.drawable.notification_icon, ContextCompat.getColor(application.getApplicationContext(), R.color.notification_color), null, true, true, false)).f(new r8.a_2()).j(DataCenter.DATA_CENTER_2).e());

    Context context = application.getApplicationContext();
    // An install or update is reported only when the version has changed. A first run counts as an
    // install, any other change as an update, and an unchanged version reports nothing.
    if (this.utils.isVersionChanged()) {
      if (this.utils.isFirstRun()) {
        MoEHelper.d(context).h(AppStatus.INSTALL);
        FileLogger.info(Intrinsics.stringPlus(tag, " - install"));
      } else {
        MoEHelper.d(context).h(AppStatus.UPDATE);
        FileLogger.info(Intrinsics.stringPlus(tag, " - update"));
      }
    }
  }

  private final void setBackgroundScans(boolean value) {
    MoEHelper moEHelper = this.moEHelper;
    if (moEHelper != null) {
      moEHelper.m("background_scans", value);
    }

  }

  private final void setNotificationSettings(boolean value) {
    MoEHelper moEHelper = this.moEHelper;
    if (moEHelper != null) {
      moEHelper.m("notification_settings", value);
    }

  }

  public final void registerUniqueId(String uniqueId) {
    Intrinsics.checkNotNullParameter(uniqueId, "uniqueId");
    // commit() stores the id synchronously, before MoEngage is told about it.
    this.utils.prefs.edit().putString(PreferenceKeys.MOENGAGE_UNIQUE_ID, uniqueId).commit();
    String tag = TAG;
    FileLogger.info(Intrinsics.stringPlus(tag, ", got uniqueId"));
    Context context = this.utils.getContext();
    Intrinsics.checkNotNull(context);
    MoEHelper moEHelper = MoEHelper.d(context);
    this.moEHelper = moEHelper;
    Intrinsics.checkNotNull(moEHelper);
    moEHelper.j(uniqueId);
    moEHelper.l("unique_ID", uniqueId);
    // The device model is sent under both keys.
    moEHelper.l("deviceModel", Build.MODEL);
    moEHelper.l("deviceName", Build.MODEL);
    Context context2 = this.utils.getContext();
    Intrinsics.checkNotNull(context2);
    // Once the id is registered, the current background-scan and notification settings are pushed
    // so MoEngage starts out in sync.
    setBackgroundScans(BackgroundScanScheduler.isBackgroundScanEnabled(context2));
    setNotificationSettings(this.utils.isNotificationsEnabled());
  }

  /**
   * Type 1 updates notifications and type 2 updates background scans, and other types are ignored.
   * Before registerUniqueId() runs, both setters do nothing.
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
