/*
 * Callbacks a geofence implementation gets on app open and close.
 */
package geofence;

import android.content.Context;

public interface GeofenceHandler {
    void onAppClose(Context context);

    void onAppOpen(Context context);
}
