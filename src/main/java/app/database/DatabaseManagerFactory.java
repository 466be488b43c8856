package app.database;

import android.content.Context;

import com.gallarix.core.common.utils.ITrackerUtils;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() builds a new DatabaseManager. The tracker provider is passed through unresolved, so
 * a tracker is only fetched when reportException runs.
 */
public final class DatabaseManagerFactory implements Factory<DatabaseManager> {
    private final Provider<Context> contextProvider;
    private final Provider<ITrackerUtils> trackerUtilsProvider;

    public DatabaseManagerFactory(Provider<Context> provider, Provider<ITrackerUtils> provider2) {
        this.contextProvider = provider;
        this.trackerUtilsProvider = provider2;
    }

    public static DatabaseManager newInstance(Context context, Provider<ITrackerUtils> provider) {
        return new DatabaseManager(context, provider);
    }

    public static DatabaseManagerFactory create(Provider<Context> provider, Provider<ITrackerUtils> provider2) {
        return new DatabaseManagerFactory(provider, provider2);
    }

    @Override
    public DatabaseManager get() {
        return newInstance(this.contextProvider.get(), this.trackerUtilsProvider);
    }
}
