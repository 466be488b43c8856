package app.database;

import android.content.Context;

import com.gallarix.core.common.utils.ITrackerUtils;
import com.gallarix.dagger.internal.Factory;

import vf.a_2;

/**
 * Every get() builds a new DatabaseManager. The tracker provider is passed through unresolved, so
 * a tracker is only fetched when reportException runs.
 */
public final class DatabaseManagerFactory implements Factory<DatabaseManager> {
    private final a_2<Context> contextProvider;
    private final a_2<ITrackerUtils> trackerUtilsProvider;

    public DatabaseManagerFactory(a_2<Context> provider, a_2<ITrackerUtils> provider2) {
        this.contextProvider = provider;
        this.trackerUtilsProvider = provider2;
    }

    public static DatabaseManager newInstance(Context context, a_2<ITrackerUtils> provider) {
        return new DatabaseManager(context, provider);
    }

    public static DatabaseManagerFactory create(a_2<Context> provider, a_2<ITrackerUtils> provider2) {
        return new DatabaseManagerFactory(provider, provider2);
    }

    @Override
    public DatabaseManager get() {
        return newInstance(this.contextProvider.get(), this.trackerUtilsProvider);
    }
}
