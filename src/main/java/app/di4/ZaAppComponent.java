package app.di4;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.accessibility.AccessibilityManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import telreren.SharedSubcomponent;

/**
 * ApplicationComponent written by hand from the module factories and MembersInjectors, as Dagger
 * would generate it: built once per process by ZaApplication with
 * {@code ZaAppComponent.builder().contextModule(new ContextModule(app)).build()}. Unscoped
 * bindings, so each injection asks the factories again.
 */
public final class ZaAppComponent implements ApplicationComponent {
	private Provider<Context> applicationContextProvider;
	private Provider<PackageManager> packageManagerProvider;
	private Provider<ConnectivityManager> connectivityManagerProvider;
	private Provider<SharedPreferences> sharedPreferencesProvider;
	private Provider<AlarmManager> alarmManagerProvider;
	private Provider<AccessibilityManager> accessibilityManagerProvider;
	private Provider<WifiManager> wifiManagerProvider;

	private ZaAppComponent(ContextModule contextModule) {
		initialize(contextModule);
	}

	private void initialize(ContextModule contextModule) {
		this.applicationContextProvider = ApplicationContextFactory.create(contextModule);
		this.packageManagerProvider = PackageManagerFactory.create(contextModule);
		this.connectivityManagerProvider = ConnectivityManagerFactory.create(contextModule);
		this.sharedPreferencesProvider = SharedPreferencesFactory.create(contextModule);
		this.alarmManagerProvider = AlarmManagerFactory.create(contextModule);
		this.accessibilityManagerProvider = AccessibilityManagerFactory.create(contextModule);
		this.wifiManagerProvider = WifiManagerFactory.create(contextModule);
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public SharedSubcomponent provideRootComponent() {
		return new SharedSubcomponentImpl();
	}

	private final class SharedSubcomponentImpl implements SharedSubcomponent {
	}

	public static final class Builder {
		private ContextModule contextModule;

		private Builder() {
		}

		public Builder contextModule(ContextModule contextModule) {
			this.contextModule = Preconditions.checkNotNull(contextModule);
			return this;
		}

		public ApplicationComponent build() {
			Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
			return new ZaAppComponent(contextModule);
		}
	}
}
