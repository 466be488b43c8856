package app.activation3;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import alerts.AppHelper;
import alerts.DeviceIdProvider;
import alerts.LicenseState;
import app.captive.CaptivePortalChecker;
import app.license.LicenseCallback;
import app.logging.FileLogger;
import app.network2.SimpleRequestSender;
import app.prefs.keys.PreferenceKeys;
import app.scan.LicenseInfo;
import app.scan.Purchase2;
import app.settings.ProtectionEventListener;
import de.telekom.protectmobile.R;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * REST client of the licence server (base URL from R.string.license_server_url, through
 * CumulusServerConfig). Activation calls (code, retail account, carrier token, purchase) send the
 * device's id and name; a successful answer carries the access token, stored under
 * PreferenceKeys.AUTH_TOKEN, and the licence, stored as LicenseInfo. Nothing is stored unless the
 * server says so. Failure codes handed to LicenseCallback.onFailure: 0 network, 1 code used
 * before, 2 other server error, 3 code or request refused.
 */
public class ActivationClient {
    public static final int FAILURE_NETWORK = 0;
    public static final int FAILURE_USED_BEFORE = 1;
    public static final int FAILURE_SERVER = 2;
    public static final int FAILURE_REFUSED = 3;

    private static String trustedHost;

    private final Context context;
    private final ProtectionEventListener tracker;
    private final SharedPreferences preferences;
    private final CumulusServerConfig serverConfig;
    private final SimpleRequestSender requestSender;
    private final LicenseState licenseUtils;
    private final AppHelper appHelper;
    private final CaptivePortalChecker captivePortalChecker;

    public ActivationClient(Context context, ProtectionEventListener tracker, SharedPreferences preferences,
                            CumulusServerConfig serverConfig, SimpleRequestSender requestSender,
                            LicenseState licenseUtils, AppHelper appHelper,
                            CaptivePortalChecker captivePortalChecker) {
        this.context = context;
        this.tracker = tracker;
        this.preferences = preferences;
        this.serverConfig = serverConfig;
        this.requestSender = requestSender;
        this.licenseUtils = licenseUtils;
        this.appHelper = appHelper;
        this.captivePortalChecker = captivePortalChecker;
        trustedHost = Uri.parse(context.getString(R.string.license_server_url)).getHost();
    }

    /** Whether a URL belongs to the licence server (its exchanges are logged). */
    public static boolean isTrustedHost(String url) {
        return trustedHost != null && url != null && trustedHost.equals(Uri.parse(url).getHost());
    }

    public void activateWithOtp(String code, LicenseCallback callback) {
        JsonObject body = deviceBody();
        body.addProperty("otp", code);
        activate("v1/activate", body, callback);
    }

    public void activateWithRetailOtp(String brandCode, String email, String password, LicenseCallback callback) {
        JsonObject body = deviceBody();
        body.addProperty("brand", brandCode);
        body.addProperty("email", email);
        body.addProperty("password", password);
        activate("v1/activate/retail", body, callback);
    }

    public void activateWithToken(String token, String carrierCode, LicenseCallback callback) {
        JsonObject body = deviceBody();
        body.addProperty("token", token);
        body.addProperty("carrier", carrierCode);
        activate("v1/activate/carrier", body, callback);
    }

    public void activateWithPurchase(boolean restore, Purchase2 purchase, LicenseCallback callback) {
        JsonObject body = deviceBody();
        body.addProperty("restore", restore);
        body.add("purchase", purchase.toJsonObject());
        activate("v1/activate/purchase", body, callback);
    }

    /** Asks the server to send an SMS code to the number; stores nothing. */
    public void sendPhoneNumber(String phoneNumber, String carrierCode, LicenseCallback callback) {
        JsonObject body = deviceBody();
        body.addProperty("phone", phoneNumber);
        body.addProperty("carrier", carrierCode);
        serverConfig.enqueuePost(false, context, "v1/register/phone", body, new Answer(callback) {
            @Override
            void onAnswer(JsonObject answer) {
                callback.onSuccess();
            }
        }, null);
    }

    /**
     * Fetches the licence of this registered install and stores it. When the stored licence is
     * then no longer active, onUpdateResult gets its status code; a failed call leaves the stored
     * licence as it is and calls onUpdateFailed.
     */
    public void updateLicense(LicenseCallback callback, boolean secure) {
        serverConfig.enqueue(secure, context, true, "v1/license", new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                FileLogger.warn("updateLicense failed: " + e);
                callback.onUpdateFailed();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                JsonObject answer = readAnswer(response);
                if (answer == null || !answer.has("license")) {
                    FileLogger.warn("updateLicense refused: " + response.code());
                    callback.onUpdateFailed();
                    return;
                }
                toLicenseInfo(answer.getAsJsonObject("license")).save(context);
                if (!licenseUtils.isLicenseActive()) {
                    callback.onUpdateResult(licenseUtils.getLicenseStatusCode());
                }
            }
        }, null);
    }

    private void activate(String path, JsonObject body, LicenseCallback callback) {
        FileLogger.info("activation request " + path);
        serverConfig.enqueuePost(false, context, path, body, new Answer(callback) {
            @Override
            void onAnswer(JsonObject answer) {
                if (!answer.has("token") || !answer.has("license")) {
                    FileLogger.warn("activation answer without token or licence");
                    callback.onFailure(FAILURE_SERVER);
                    return;
                }
                preferences.edit().putString(PreferenceKeys.AUTH_TOKEN, answer.get("token").getAsString()).commit();
                toLicenseInfo(answer.getAsJsonObject("license")).save(context);
                callback.onSuccess();
            }
        }, null);
    }

    private JsonObject deviceBody() {
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", DeviceIdProvider.getDeviceId(context));
        body.addProperty("deviceName", LicenseState.getDeviceName());
        return body;
    }

    private static JsonObject readAnswer(Response response) {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            JsonElement json = JsonParser.parseString(body.string());
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException | IOException e) {
            FileLogger.warn("unreadable licence server answer: " + e);
            return null;
        }
    }

    private static LicenseInfo toLicenseInfo(JsonObject license) {
        Set<String> featureIds = new HashSet<>();
        if (license.has("featureIds")) {
            for (JsonElement id : license.getAsJsonArray("featureIds")) {
                featureIds.add(id.getAsString());
            }
        }
        return new LicenseInfo(text(license, "description"), number(license, "creationDate"), text(license, "sku"),
                featureIds, number(license, "expirationDate"), text(license, "licenseType"),
                text(license, "statusMessage"), text(license, "licenseState"), text(license, "remediationAction"),
                System.currentTimeMillis(), text(license, "licenseKey"));
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static long number(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsLong() : -1;
    }

    /** Maps the server's answer to an activation call onto the callback's failure codes. */
    private abstract static class Answer implements Callback {
        private final LicenseCallback callback;

        Answer(LicenseCallback callback) {
            this.callback = callback;
        }

        abstract void onAnswer(JsonObject answer);

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            FileLogger.warn("licence server not reached: " + e);
            callback.onFailure(FAILURE_NETWORK);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            int code = response.code();
            JsonObject answer = readAnswer(response);
            if (answer != null) {
                onAnswer(answer);
            } else if (code == 409) {
                callback.onFailure(FAILURE_USED_BEFORE);
            } else if (code == 400 || code == 403 || code == 404) {
                callback.onFailure(FAILURE_REFUSED);
            } else {
                callback.onFailure(FAILURE_SERVER);
            }
        }
    }
}
