/*
 * Reports network connectivity from the active network of the system connectivity service.
 * getNetworkInfo gathers that NetworkInfo, logging a warning and returning null when the context,
 * the service or the active network is missing. Both public methods treat that null as offline.
 * getConnectionType names only mobile or Wi-Fi links, while isConnected accepts any network type.
 */
package app.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionInfo {


    /**
     * Returns connection type
     *
     * @param context - context
     * @return connection type if available, otherwise "Offline"
     */
    public static String getConnectionType(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        if (networkInfo == null) {
            return "Offline";
        }

        int type = networkInfo.getType();

        // Other types such as Ethernet fall through to "Offline", and so does a mobile or Wi-Fi
        // network that is neither connected nor connecting.
        String result = "Offline";
        if (networkInfo.isConnectedOrConnecting() &&
           (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIFI)) {
            // The label comes from NetworkInfo, such as "WIFI" or "MOBILE".
            result = networkInfo.getTypeName();
        }

        return result;
    }


    /**
     * Gets the {@link NetworkInfo} of the system
     *
     * @param context - context
     * @return the {@link NetworkInfo}
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            D360Logger.warn(String.format("[%s#getNetworkInfo()] WARNING: %s. Returning null for NetworkInfo", "ConnectionInfo", "Context object is NULL"));
            return null;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            D360Logger.warn(String.format("[%s#getNetworkInfo()] WARNING: %s. Returning null for NetworkInfo", "ConnectionInfo", "Failed to get the ConnectivityManager"));
            return null;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            D360Logger.warn(String.format("[%s#getNetworkInfo()] WARNING: %s. Returning null for NetworkInfo", "ConnectionInfo", "Failed to get the NetworkInfo"));
            return null;
        }

        return networkInfo;
    }

    /**
     * Checks for existing network connection
     *
     * @param context - context
     * @return TRUE if connected or connecting
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // A connecting network also counts, so a link that is still being set up returns true.
        return (info != null && info.isConnectedOrConnecting());
    }
}
