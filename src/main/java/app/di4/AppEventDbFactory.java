package app.di4;

import android.content.Context;

import com.velrino.zonealarm.mobilesecurity.Events.db.AppEventDB;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppEventDbFactory implements Factory<AppEventDB> {

	private final AppModule module;
	private final Provider<Context> contextProvider;

	public AppEventDbFactory(AppModule module, Provider<Context> contextProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
	}

	@Override
	public AppEventDB get() {
		// The Context is resolved on each call; provideAppEventDb builds the Room database once per
		// module and returns that instance on every call.
		return proxyProvideAppEventDb(module, contextProvider.get());
	}

	/**
	 * A null database from the module becomes a NullPointerException here.
	 */
	public static AppEventDB proxyProvideAppEventDb(AppModule instance, Context context) {
		return Preconditions.checkNotNull(instance.provideAppEventDb(context), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static AppEventDbFactory create(AppModule module, Provider<Context> contextProvider) {
		return new AppEventDbFactory(module, contextProvider);
	}
}
