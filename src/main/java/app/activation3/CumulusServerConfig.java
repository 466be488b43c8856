/*
 * Gives the request sender base class its connection details. The plain and the secure base URL
 * are the same resource address, read once at construction. The access token is read from private
 * preferences on every call.
 */
package app.activation3;

import android.content.Context;

import okhttp3.OkHttpClient;

import app.network2.ApiRequestSender;
import app.prefs.keys.PreferenceKeys;
import de.telekom.protectmobile.R;

public class CumulusServerConfig extends ApiRequestSender {
    private final String baseUrl;

    public CumulusServerConfig(OkHttpClient httpClient, Context context) {
        super(httpClient);
        // The licence server's address is a setting (R.string.license_server_url).
        this.baseUrl = context.getString(R.string.license_server_url);
    }

    @Override
    protected String getBaseUrl() {
        return baseUrl;
    }

    @Override
    protected String getSecureBaseUrl() {
        return baseUrl;
    }

    @Override
    protected String getAccessToken(Context context) {
        // Returns null when no token has been stored. A token saved after construction is used on
        // the next request.
        return context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).getString(PreferenceKeys.AUTH_TOKEN, null);
    }

}
