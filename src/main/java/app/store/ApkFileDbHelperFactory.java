/*
 * A Dagger factory that builds ApkFileDbHelper from a Context provider. get() reads the provider
 * and constructs a new helper on each call. The static provide method builds a helper directly
 * from a given Context.
 */
package app.store;

import android.content.Context;

import dagger.internal.Factory;

public final class ApkFileDbHelperFactory implements Factory<ApkFileDbHelper> {
	private final javax.inject.Provider<Context> contextProvider;

	public ApkFileDbHelperFactory(javax.inject.Provider<Context> contextProvider) {
		this.contextProvider = contextProvider;
	}

	@Override
	public ApkFileDbHelper get() {
		return provide(contextProvider.get());
	}

	public static ApkFileDbHelperFactory create(javax.inject.Provider<Context> contextProvider) {
		return new ApkFileDbHelperFactory(contextProvider);
	}

	public static ApkFileDbHelper provide(Context context) {
		return new ApkFileDbHelper(context);
	}
}
