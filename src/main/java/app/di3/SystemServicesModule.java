/*
 * Binds Android system services and app-wide objects to the Context given to the constructor.
 * provideApplicationContext exposes the application context, and the other providers take a
 * Context parameter and read services, resources, packages and preferences from it.
 * provideOnDeviceDetection builds the detection engine with two helpers: a logger adapter that
 * forwards each level to SbmLogger, and callbacks that turn engine events into tracker reports.
 */
package app.di3;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.velrino.odd.DetectionCallbacks;
import com.velrino.odd.DetectionLogger;
import com.velrino.odd.NativeCallbacks;
import com.velrino.odd.OnDeviceDetection;
import com.velrino.odd.YaraRuleFile;
import com.gallarix.core.common.utils.ITrackerUtils;
import dagger.Module;
import dagger.Provides;

import java.util.HashMap;
import java.util.Map;

import app.logging2.SbmLogger;
import javax.inject.Provider;

@Module
public class SystemServicesModule {

  /**
   * Providers hand out this context's getApplicationContext(), not this reference itself.
   */
  private final Context context;

  public SystemServicesModule(Context applicationContext) {
    this.context = applicationContext;
  }

  @Provides
  public Context provideApplicationContext() {
    // Going through getApplicationContext means an Activity passed to the constructor still yields
    // the application context, so injected objects do not hold on to the Activity.
    return context.getApplicationContext();
  }

  @Provides
  public AssetManager provideAssetManager(Resources resources) {
    return resources.getAssets();
  }

  @Provides
  public ConnectivityManager provideConnectivityManager(Context context) {
    return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  @Provides
  OnDeviceDetection provideOnDeviceDetection(Context context, Provider<ITrackerUtils> trackerUtils) {
    return new OnDeviceDetection(context, new DetectionLogger() {
      @Override
      public void debug(String s) {
        // The debug level maps to SbmLogger.logVerbose. Each other method maps to the SbmLogger
        // level of the same name.
        SbmLogger.logVerbose(s);
      }

      @Override
      public void logException(String s, Throwable throwable) {
        SbmLogger.logErrorWithException(s, throwable);
      }

      @Override
      public void error(String s) {
        SbmLogger.logError(s);
      }

      @Override
      public void info(String s) {
        SbmLogger.logInfo(s);
      }

      @Override
      public void warning(String s) {
        SbmLogger.logWarning(s);
      }
    }, new DetectionCallbacks() {
      @Override
      public void onInitFailed() {
        Map<String, Object> eventAttributes = new HashMap<>();
        // The device is reported as manufacturer and model joined by one space, so a manufacturer
        // MAKER and a model M1 give MAKER M1. The SDK level is reported alongside it as an int.
        eventAttributes.put(ITrackerUtils.CoreFirebaseAnalyticsKeys.DEVICE.getKey(), Build.MANUFACTURER + " " + Build.MODEL);
        eventAttributes.put(ITrackerUtils.CoreFirebaseAnalyticsKeys.API.getKey(), Build.VERSION.SDK_INT);
        trackerUtils.get().report(ITrackerUtils.CoreFirebaseAnalyticsKeys.ODD_ANALYSIS_WITHOUT_YARA_RULES.getKey(), eventAttributes);
      }

      @Override
      public void onEmulatorDetected(NativeCallbacks.AntiEmulationException e) {
        trackerUtils.get().logException(e);
      }

      @Override
      public void onRuleUpdateFailed(YaraRuleFile yaraRuleFile, String s) {
        Map<String, Object> eventAttributes = new HashMap<>();
        // The rule file's enum name and the failure text are joined by a space and reported under
        // the VERSION key.
        eventAttributes.put(ITrackerUtils.CoreFirebaseAnalyticsKeys.VERSION.getKey(), yaraRuleFile.name() + " " + s);
        trackerUtils.get().report(ITrackerUtils.CoreFirebaseAnalyticsKeys.ODD_YARA_RULE_ERROR.getKey(), eventAttributes);
      }

      @Override
      public void onRunType(NativeCallbacks.RunType runType) {
        Map<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put(ITrackerUtils.CoreFirebaseAnalyticsKeys.RUN_TYPE.getKey(), runType.name());
        // The run type's enum name is reported under the ANTI_DEBUGGING event key.
        trackerUtils.get().report(ITrackerUtils.CoreFirebaseAnalyticsKeys.ANTI_DEBUGGING.getKey(), eventAttributes);
      }
    });
  }

  @Provides
  public AlarmManager provideAlarmManager(Context context) {
    return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
  }

  @Provides
  public WifiManager provideWifiManager() {
    // Uses the constructor's stored context rather than an injected Context, then takes its
    // application context.
    return (WifiManager) context.getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
  }

  @Provides
  public LocationManager provideLocationManager(Context context) {
    return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  @Provides
  public PackageManager providePackageManager(Context context) {
    return context.getPackageManager();
  }

  @Provides
  SharedPreferences provideLacoonPreferences(Context context) {
    // MODE_PRIVATE restricts the file to this app's user ID. Requesting the same name again within
    // the process returns the same SharedPreferences instance.
    return context.getSharedPreferences("com.lacoon", Context.MODE_PRIVATE);
  }

  @Provides
  public Resources provideResources(Context context) {
    return context.getResources();
  }

  @Provides
  public TelephonyManager provideTelephonyManager(Context context) {
    return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
  }

  @Provides
  SharedPreferences provideTimeoutPreferences(Context context) {
    return context.getSharedPreferences("com.gallarix.sdk.timeout", Context.MODE_PRIVATE);
  }

}
