/*
 * Builds ScannedAppsUtils for Dagger from two providers, one for the database manager and one for
 * device preferences. The static create method wraps the providers in a factory, and get resolves
 * them and hands them to the constructor.
 */
package com.gallarix.core.common.utils;

import app.database.DatabaseManager;
import com.gallarix.core.common.prefs.DevicePreferences;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScannedAppsUtils_Factory implements Factory<ScannedAppsUtils> {
    private final Provider<DatabaseManager> databaseHandlerProvider;
    private final Provider<DevicePreferences> persistenceProvider;

    public ScannedAppsUtils_Factory(Provider<DatabaseManager> databaseHandlerProvider, Provider<DevicePreferences> persistenceProvider) {
        this.databaseHandlerProvider = databaseHandlerProvider;
        this.persistenceProvider = persistenceProvider;
    }

    /**
     * Each call asks both providers again and builds a new ScannedAppsUtils, so whether instances
     * share state depends on what the providers return.
     */
    @Override
    public ScannedAppsUtils get() {
        return newInstance(databaseHandlerProvider.get(), persistenceProvider.get());
    }

    public static ScannedAppsUtils_Factory create(Provider<DatabaseManager> databaseHandlerProvider, Provider<DevicePreferences> persistenceProvider) {
        return new ScannedAppsUtils_Factory(databaseHandlerProvider, persistenceProvider);
    }

    /**
     * Lets callers build the object from ready values without providers; get goes through it too,
     * so both routes use the same constructor.
     */
    public static ScannedAppsUtils newInstance(DatabaseManager databaseHandler, DevicePreferences persistence) {
        return new ScannedAppsUtils(databaseHandler, persistence);
    }
}
