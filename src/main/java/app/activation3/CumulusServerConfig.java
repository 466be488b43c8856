package app.activation3;

import android.content.Context;

import okhttp3.v_2;

import app.network2.ApiRequestSender;
import app.prefs.keys.PreferenceKeys;

public class CumulusServerConfig extends ApiRequestSender {

    public CumulusServerConfig(v_2 httpClient) {
        super(httpClient);
    }

    @Override
    protected String getBaseUrl() {
        return "https://license.example";
    }

    @Override
    protected String getSecureBaseUrl() {
        return "https://license-staging.example";
    }

    /**
     * Reads the token from the app's private preferences file. Returns null when that key was
     * never stored.
     */
    @Override
    protected String getAccessToken(Context context) {
        return context.getSharedPreferences(PreferenceKeys.appName, Context.MODE_PRIVATE).getString(PreferenceKeys.zaToken, null);
    }

}
