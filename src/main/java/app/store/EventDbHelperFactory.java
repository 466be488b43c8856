/*
 * A Dagger factory that builds EventDbHelper from four providers: the Context, PackageInspector,
 * AlertedAppsManager and AppEventDB. get() resolves every provider and constructs a new helper on
 * each call, and the static provide method builds one directly from the given objects.
 */
package app.store;

import android.content.Context;

import com.velrino.zonealarm.mobilesecurity.Events.db.AppEventDB;
import dagger.internal.Factory;

import alerts.AlertedAppsManager;
import app.stats.PackageInspector;

public final class EventDbHelperFactory implements Factory<EventDbHelper> {
	private final javax.inject.Provider<Context> contextProvider;
	private final javax.inject.Provider<PackageInspector> appStoreProvider;
	private final javax.inject.Provider<AlertedAppsManager> eventRepositoryProvider;
	private final javax.inject.Provider<AppEventDB> eventDbProvider;

	public EventDbHelperFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<PackageInspector> appStoreProvider, javax.inject.Provider<AlertedAppsManager> eventRepositoryProvider, javax.inject.Provider<AppEventDB> eventDbProvider) {
		this.contextProvider = contextProvider;
		this.appStoreProvider = appStoreProvider;
		this.eventRepositoryProvider = eventRepositoryProvider;
		this.eventDbProvider = eventDbProvider;
	}

	@Override
	public EventDbHelper get() {
		// Each call pulls fresh values from all four providers, so instances are shared between
		// helpers only when a provider itself returns the same object.
		return provide(contextProvider.get(), appStoreProvider.get(), eventRepositoryProvider.get(), eventDbProvider.get());
	}

	/**
	 * A static creator that wraps the four providers in a new factory. Nothing is resolved until
	 * get() is called.
	 */
	public static EventDbHelperFactory create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<PackageInspector> appStoreProvider, javax.inject.Provider<AlertedAppsManager> eventRepositoryProvider, javax.inject.Provider<AppEventDB> eventDbProvider) {
		return new EventDbHelperFactory(contextProvider, appStoreProvider, eventRepositoryProvider, eventDbProvider);
	}

	/**
	 * Passes its arguments straight to the package-private constructor, so code outside app.store
	 * can build a helper through this method.
	 */
	public static EventDbHelper provide(Context context, PackageInspector appStore, AlertedAppsManager eventRepository, AppEventDB eventDb) {
		return new EventDbHelper(context, appStore, eventRepository, eventDb);
	}
}
