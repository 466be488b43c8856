package app.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;

import app.activation3.ActivationClient;
import app.license.LicenseCallback;

/**
 * Keeps the registration token of this install and ends the install-referrer registration once
 * the install is registered. A token only counts as the one already registered when it equals the
 * stored one; it activates nothing by itself.
 */
public class TokenRegistrar {
    static final String REGISTRATION_TOKEN = "registration_token";

    private final Context context;
    private final SharedPreferences preferences;
    private final ActivationClient activationClient;

    public TokenRegistrar(Context context, SharedPreferences preferences, ActivationClient activationClient) {
        this.context = context;
        this.preferences = preferences;
        this.activationClient = activationClient;
    }

    /**
     * Called once the install is registered: the referrer retries and receivers are no longer
     * needed, and the referrer token is dropped.
     */
    public void onReferrerReady(Context context, InstallReferrerManager installReferrerManager) {
        installReferrerManager.cancelRetry();
        installReferrerManager.stop();
    }

    /**
     * True when the token is the one this install already registered with, so no activation
     * request is needed.
     */
    public boolean tryOverrideToken(String token) {
        String stored = preferences.getString(REGISTRATION_TOKEN, null);
        return stored != null && stored.equals(token);
    }

    public void saveToken(String token) {
        preferences.edit().putString(REGISTRATION_TOKEN, token).commit();
    }

    /**
     * Activates through the carrier with the stored token and the SIM's operator (MCC and MNC);
     * the licence server answers through the callback.
     */
    public void fetchToken(LicenseCallback callback) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierCode = telephonyManager == null ? "" : telephonyManager.getSimOperator();
        activationClient.activateWithToken(preferences.getString(REGISTRATION_TOKEN, ""), carrierCode, callback);
    }
}
