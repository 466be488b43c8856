/*
 * Holds one lazily created geofence handler loaded by reflection and forwards app open and close
 * to it. Opening goes through getHandler's remote-config checks, while closing reaches the handler
 * whenever it was loaded.
 */
package geofence;

import android.content.Context;

import logging.Logger;

import remoteconfig.RemoteConfigManager;

public final class GeofenceManager {
    private static volatile GeofenceManager instance;
    private GeofenceHandler handler;

    private GeofenceManager() {
        this.loadHandler();
    }

    /**
     * Double-checked locking on the volatile field creates the instance once even with concurrent
     * first calls.
     */
    public static GeofenceManager getInstance() {
        if (GeofenceManager.instance == null) {
            synchronized (GeofenceManager.class) {
                if (GeofenceManager.instance == null) {
                    GeofenceManager.instance = new GeofenceManager();
                }
            }
        }
        return GeofenceManager.instance;
    }

    private void loadHandler() {
        try {
            // If the class can't be loaded or instantiated the handler stays null, and both notify
            // methods then do nothing.
            this.handler = (GeofenceHandler) Class.forName("com.moengage.geofence.internal.GeofenceHandlerImpl").newInstance();
        } catch (Exception ex) {
            Logger.info("Core_GeoManager loadHandler() : Geofence module not found.");
        }
    }

    public GeofenceHandler getHandler(Context context) {
        if (context == null) {
            return null;
        }
        RemoteConfigManager configManager = RemoteConfigManager.instance;
        // Null when the app or geofencing is disabled in remote config or the third condition
        // fails.
        if (!configManager.getConfig().isAppEnabled() || !configManager.getConfig().isGeofenceEnabled() || !com.moengage.core.b_2.a().j.a()) {
            return null;
        }
        return handler;
    }

    public void notifyAppClose(Context context) {
        if (this.handler != null) {
            this.handler.onAppClose(context);
        }
    }

    public void notifyAppOpen(Context context) {
        final GeofenceHandler handler = this.getHandler(context);
        if (handler != null) {
            handler.onAppOpen(context);
        }
    }
}
