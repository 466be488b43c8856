/*
 * Dagger module that derives Android system objects from the one Context passed in at
 * construction. Every provider reads only that field, so the module must be built with a Context
 * and given to the component's builder.
 */
package app.di4;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.accessibility.AccessibilityManager;

import app.prefs.keys.PreferenceKeys;

import dagger.Module;
import dagger.Provides;

@Module
public class ContextModule {
	/**
	 * May be any Context. The accessibility, Wi-Fi and application-context providers go through
	 * getApplicationContext() on it, and the rest use it as given.
	 */
	private final Context context;

	public ContextModule(Context context) {
		this.context = context;
	}

	@Provides
	public Context provideApplicationContext() {
		return context.getApplicationContext();
	}

	@Provides
	public PackageManager providePackageManager() {
		return context.getPackageManager();
	}

	@Provides
	public ConnectivityManager provideConnectivityManager() {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Provides
	public SharedPreferences provideSharedPreferences() {
		// The file name comes from PreferenceKeys.PREFERENCES_NAME. Changing it switches to a separate
		// preferences file that starts empty.
		return context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	@Provides
	public AlarmManager provideAlarmManager() {
		// Unlike the accessibility and Wi-Fi lookups below, this one uses the stored context as
		// given, not its application context.
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	@Provides
	public AccessibilityManager provideAccessibilityManager() {
		return (AccessibilityManager) context.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
	}

	@Provides
	public WifiManager provideWifiManager() {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

}
