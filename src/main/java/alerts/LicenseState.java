/*
 * Keeps license and carrier state, backed by the injected SharedPreferences and by LicenseInfo.
 * The constructor settles the carrier value once, reusing a stored value or deriving one from the
 * SIM operator and saving it. getLicenseStatusCode turns the temp-license flag and the loaded
 * LicenseInfo into a numeric code, and isLicenseActive, shouldShowNoLicenseScreen and
 * buildLicenseReport all build on that code. checkLicenseUpdate asks the ActivationClient for a
 * license update when the user is registered and not on a temporary license. The update's result
 * callback turns off detection and URL filtering.
 */
package alerts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.activation3.ActivationClient;
import app.logging.FileLogger;
import app.logging.LogReport;
import app.prefs.keys.PreferenceKeys;
import app.scan.LicenseInfo;
import app.threat3.SdkService;
import com.velrino.zonealarm.mobilesecurity.Logger.LogSection;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.services.foreground.ForegroundServiceLauncher;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;
import app.license.LicenseCallback;
import push.OneSignalApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LicenseState {

    /**
     * Public, static and mutable, so every instance shares its contents. Both the carrier lookup
     * and isSpecificCarrier test membership against it.
     */
    public static List<String> specificCarriers = new ArrayList<>(Arrays.asList("52501", "52507", "52502"));
    private String specificCarrier;
    OneSignalApi settings;
    SharedPreferences preferences;
    Context context;
    AppHelper utils;
    SdkService settingsStore;
    ForegroundServiceLauncher foregroundService;

    public LicenseState(OneSignalApi settings, SharedPreferences preferences, Context context, AppHelper utils, SdkService settingsStore, ForegroundServiceLauncher foregroundService) {
        this.settings = settings;
        this.preferences = preferences;
        this.context = context;
        this.utils = utils;
        this.settingsStore = settingsStore;
        this.foregroundService = foregroundService;
        // Runs during construction, so specificCarrier is never null once the constructor returns:
        // it holds the stored value, a listed SIM operator string, or the empty string.
        updateSpecificCarrier2();
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves every other
     * character unchanged, so "samsung" becomes "Samsung" while "SAMSUNG" stays as it is. A
     * non-letter before a letter keeps the flag set, so "1abc" becomes "1Abc". Null or empty input
     * is returned unchanged.
     */
    private static String toTitleCase(String str) {

        if (TextUtils.isEmpty(str)) {
            return str;
        }

        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }

        return phrase;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String manufacturerTitleCase = toTitleCase(manufacturer);
        String model = Build.MODEL;
        boolean addSpace = true;
        String deviceName;
        // The prefix test uses the raw manufacturer and is case-sensitive. Manufacturer "samsung"
        // with model "SM-G991B" gives "Samsung SM-G991B", while a model that begins with "samsung"
        // yields just "Samsung".
        if (model.startsWith(manufacturer)) {
            deviceName = manufacturerTitleCase;
            addSpace = false;
        } else {
            deviceName = manufacturerTitleCase + " " + model;
        }
        // With an empty manufacturer every model starts with it, so addSpace is false, the name
        // collapses to the empty manufacturer and the error is logged.
        if (TextUtils.isEmpty(manufacturerTitleCase) &&
                (!addSpace || TextUtils.isEmpty(model))) {
            String msg = "Device Name is empty!";
            AppHelper.logNonFatal(msg);
            FileLogger.error(msg);
        }
        return deviceName;
    }

    private void updateSpecificCarrier2() {
        // Any stored value, the empty string included, ends the lookup, so the SIM operator is
        // read only until a value has been saved once.
        String currentSpecificCarrier = preferences.getString(PreferenceKeys.SPECIFIC_CARRIER, null);
        if (currentSpecificCarrier != null) {
            FileLogger.info("updateSpecificCarrier() - currentSpecificCarrier is already: " + currentSpecificCarrier);
            specificCarrier = currentSpecificCarrier;
            return;
        }

        boolean hasSet = false;
        String simOperatorNumber = utils.getSimOperator();
        if (simOperatorNumber != null) {
            if (specificCarriers.contains(simOperatorNumber)) {
                FileLogger.info("Saving " + simOperatorNumber + " as specific carrier");
                specificCarrier = simOperatorNumber;
                preferences.edit().putString(PreferenceKeys.SPECIFIC_CARRIER, simOperatorNumber).commit();
                hasSet = true;
            } else {
                FileLogger.info("simOperatorNumber is " + simOperatorNumber + ", saving empty");
            }
        } else {
            FileLogger.info("simOperatorNumber is null, saving empty");
        }
        if (!hasSet) {
            specificCarrier = "";
            preferences.edit().putString(PreferenceKeys.SPECIFIC_CARRIER, "").commit(); // Save empty in order to know we have set it
        }
    }

    public String getDeviceInfo() {
        // Requires a device id of at least four characters; a shorter id makes substring throw.
        return getDeviceName() + " (" + DeviceIdProvider.getDeviceId(context).substring(0, 4) + ")";
    }

    // Status codes: 0 valid, 3 subscription ended, 4 temporary license, 5 no license info yet
    public int getLicenseStatusCode() {

        // The temp flag is checked first, so code 4 is returned even when no LicenseInfo is stored
        // or the stored one is invalid.
        boolean isOnTempLicense = preferences.getBoolean(PreferenceKeys.TEMP_LICENSE_STATE_KEY, false);
        if (isOnTempLicense) {
            return 4;
        }

        final LicenseInfo licInfo = LicenseInfo.load(context);

        boolean isValid = (licInfo != null && licInfo.isValid());
        if (licInfo != null) {
            return (isValid)
                    ? 0
                    : 3;
        } else {
            return 5;
        }
    }

    public LogReport buildLicenseReport() {
        return new LogReport(LogSection.LICENSE)
                .setTitle("License")
                .addField("State", describeLicenseStatus(getLicenseStatusCode()));
    }

    public boolean isRegistered() {
        // Only the token's presence is tested, so a stored empty token still counts as registered.
        return preferences.getString(PreferenceKeys.AUTH_TOKEN, null) != null;
    }

    public boolean isLicenseActive() {
        // True only for codes 0 and 4.
        int status = getLicenseStatusCode();
        return !(status == 3 || status == 5);
    }

    public boolean isSpecificCarrier() {
        // Requires both a listed carrier and ZaApplication.hasFlag(1). An empty specificCarrier is
        // never in the list.
        return specificCarriers.contains(specificCarrier) && ZaApplication.hasFlag(1);
    }

    /**
     * Reset the license
     * Clear the License Info object
     */
    public void resetLicense() {
        // Clears the stored LicenseInfo but leaves the temp flag and the auth token, so afterwards
        // the status code is 5 unless the temp flag is set.
        LicenseInfo.clear(context);
        preferences.edit()
                .putBoolean(PreferenceKeys.SHOULD_SHOW_TUTORIAL, true)
                .putBoolean(PreferenceKeys.START_SCAN_AFTER_TUTORIAL, true).commit();

    }

    public boolean shouldShowNoLicenseScreen() {
        // An inactive license means code 3 or 5, and excluding 3 leaves only 5: no LicenseInfo and
        // no temp flag. The status is computed twice, so preferences and LicenseInfo are read
        // twice.
        return !isLicenseActive() && getLicenseStatusCode() != 3;
    }

    public void checkLicenseUpdate(Context context, ActivationClient activationClient, UrlFilteringManager urlFilteringManager) {
        FileLogger.info("updateLicense - start");

        // Reads the temp flag through the context parameter, which shadows the field; the callback
        // below captures that same parameter.
        SharedPreferences shp = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        boolean onTempLicence = shp.getBoolean(PreferenceKeys.TEMP_LICENSE_STATE_KEY, false);

        if (!onTempLicence) {
            if (isRegistered()) {
                activationClient.updateLicense(new LicenseCallback() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onUpdateResult(int result) {
                        // stop is called only from SDK 26 on, which is why NewApi is suppressed
                        // here.
                        if(AppHelper.getSdkVersion() >= 26){
                            foregroundService.stop(context);
                        }
                        settingsStore.setDetectionEnabled(false);
                        urlFilteringManager.noLicenseStopFunctionality("License update");
                        settings.setLicenseStatus("Expired");
                    }

                    @Override
                    public void onUpdateFailed() {
                    }
                }, true);
            } else {
                FileLogger.info("User is not registered yet, not asking for license (2)");
            }
        }
    }

    /**
     * Codes other than 0, 3, 4 and 5 map to null.
     */
    public static String describeLicenseStatus(int status) {
        switch (status) {
            case 0:
                return "license valid";
            case 4:
                return "license temp_active";
            case 3:
                return "licence subscription_ended";
            case 5:
                return "not_registered_yet";
            default:
                return null;

        }
    }
}
