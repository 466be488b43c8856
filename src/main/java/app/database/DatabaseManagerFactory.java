/*
 * Dagger factory that builds a DatabaseManager: get() resolves the Context on each call but passes
 * the tracker Provider through unresolved, so the tracker is created only if a migration failure
 * is ever reported.
 */
package app.database;

import android.content.Context;

import com.gallarix.core.common.utils.ITrackerUtils;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatabaseManagerFactory implements Factory<DatabaseManager> {
    private final Provider<Context> contextProvider;
    private final Provider<ITrackerUtils> trackerUtilsProvider;

    public DatabaseManagerFactory(Provider<Context> contextProvider, Provider<ITrackerUtils> trackerUtilsProvider) {
        this.contextProvider = contextProvider;
        this.trackerUtilsProvider = trackerUtilsProvider;
    }

    public static DatabaseManager newInstance(Context context, Provider<ITrackerUtils> provider) {
        return new DatabaseManager(context, provider);
    }

    public static DatabaseManagerFactory create(Provider<Context> contextProvider, Provider<ITrackerUtils> trackerUtilsProvider) {
        return new DatabaseManagerFactory(contextProvider, trackerUtilsProvider);
    }

    /**
     * Each call constructs a new manager and a new Room database; keeping a single instance is
     * left to the component that calls it.
     */
    @Override
    public DatabaseManager get() {
        return newInstance(this.contextProvider.get(), this.trackerUtilsProvider);
    }
}
