/*
 * Takes a snapshot of locale, time zone, OS, network, advertising id, notification, battery,
 * display and carrier state, and writes it as the flat JSON object that TrackingPayload nests
 * under "device". The constructor and every accessor are private, so an instance can only come
 * from Builder.build. build reads each value once, from the platform and from helper classes, and
 * the setters are called nowhere else. toJson then writes the fields under fixed keys, some as
 * short as "w" and "h".
 */
package app.sdk.tracking;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AdvertisingIdHelper;
import app.log.BatteryInfo;
import app.log.ConnectionInfo;
import app.log.DisplayInfo;
import app.log.NotificationStatus;
import app.log.TelephonyInfo;
import storage.KeyValueStore;

public class DeviceInfo {

    private String locale;
    private String timeZone;
    private String manufacturer;
    private String networkConnectionType;
    private String osName;
    private String osVersion;
    private String model;
    private String ifa;
    /**
     * Boxed so it can hold null; toJson then leaves "ifa_tracking_enabled" out instead of writing
     * false.
     */
    private Boolean ifaTrackingEnabled;
    /**
     * Stays false when the builder has no push token store.
     */
    private boolean notificationRegistered;
    /**
     * Taken unchanged from NotificationStatus.
     */
    private byte notificationTypes;
    private String batteryLevel;
    private int batteryCharging;
    private int width;
    private int height;
    private String orientation;
    private String carrierCountry;
    private String carrierName;

    private String getNetworkConnectionType() {
        return networkConnectionType;
    }

    private byte getNotificationTypes() {
        return notificationTypes;
    }

    private String getOrientation() {
        return orientation;
    }

    private String getOsName() {
        return osName;
    }

    private String getOsVersion() {
        return osVersion;
    }

    private String getModel() {
        return model;
    }

    private int getHeight() {
        return height;
    }

    private int getWidth() {
        return width;
    }

    private String getTimeZone() {
        return timeZone;
    }

    private boolean isNotificationRegistered() {
        return notificationRegistered;
    }

    private DeviceInfo setIfa(String ifa) {
        this.ifa = ifa;
        return this;
    }

    private DeviceInfo setIfaTrackingEnabled(Boolean ifaTrackingEnabled) {
        this.ifaTrackingEnabled = ifaTrackingEnabled;
        return this;
    }

    private DeviceInfo setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
        return this;
    }

    private DeviceInfo setCarrierCountry(String carrierCountry) {
        this.carrierCountry = carrierCountry;
        return this;
    }

    private DeviceInfo setCarrierName(String carrierName) {
        this.carrierName = carrierName;
        return this;
    }

    private DeviceInfo setBatteryCharging(int batteryCharging) {
        this.batteryCharging = batteryCharging;
        return this;
    }

    private DeviceInfo setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    private DeviceInfo setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
        return this;
    }

    private DeviceInfo setNetworkConnectionType(String networkConnectionType) {
        this.networkConnectionType = networkConnectionType;
        return this;
    }

    private DeviceInfo setNotificationRegistered(boolean notificationRegistered) {
        this.notificationRegistered = notificationRegistered;
        return this;
    }

    private DeviceInfo setNotificationTypes(byte notificationTypes) {
        this.notificationTypes = notificationTypes;
        return this;
    }

    private DeviceInfo setOrientation(String orientation) {
        this.orientation = orientation;
        return this;
    }

    private DeviceInfo setOsName(String osName) {
        this.osName = osName;
        return this;
    }

    private DeviceInfo setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    private DeviceInfo setModel(String model) {
        this.model = model;
        return this;
    }

    private DeviceInfo setHeight(int height) {
        this.height = height;
        return this;
    }

    private DeviceInfo setWidth(int width) {
        this.width = width;
        return this;
    }

    private DeviceInfo setTimeZone(String timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    private String getIfa() {
        return ifa;
    }

    private Boolean getIfaTrackingEnabled() {
        return ifaTrackingEnabled;
    }

    private String getBatteryLevel() {
        return batteryLevel;
    }

    private String getCarrierCountry() {
        return carrierCountry;
    }

    private String getCarrierName() {
        return carrierName;
    }

    private int getBatteryCharging() {
        return batteryCharging;
    }

    private String getLocale() {
        return locale;
    }

    private String getManufacturer() {
        return manufacturer;
    }

    /**
     * Null string fields are dropped by org.json but empty strings are written, except for the two
     * carrier fields, which are checked below.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("locale", getLocale());
        json.put("time_zone", getTimeZone());
        json.put("manufacturer", getManufacturer());
        json.put("model", getModel());
        json.put("os_version", getOsVersion());
        json.put("os_name", getOsName());
        json.put("network_connection_type", getNetworkConnectionType());
        json.put("ifa", getIfa());
        json.put("ifa_tracking_enabled", getIfaTrackingEnabled());
        json.put("notification_registered", isNotificationRegistered());
        // The byte widens to an int, so it is written as a JSON number.
        json.put("notification_types", getNotificationTypes());
        json.put("battery_charging", getBatteryCharging());
        json.put("battery_level", getBatteryLevel());
        json.put("w", getWidth());
        json.put("h", getHeight());
        json.put("orientation", getOrientation());
        // Carrier keys are omitted for both null and empty values, unlike the other string fields.
        if (getCarrierCountry() != null && !getCarrierCountry().isEmpty()) {
            json.put("carrier_country", getCarrierCountry());
        }
        if (getCarrierName() != null && !getCarrierName().isEmpty()) {
            json.put("carrier_name", getCarrierName());
        }
        return json;
    }

    /**
     * Private, so that only Builder can create instances.
     */
    private DeviceInfo() {
    }

    public static class Builder {

        private final Context context;
        /**
         * Optional; when null, build never sets notificationRegistered.
         */
        private KeyValueStore pushTokenStore;

        /**
         * Builds without a token store, so instances from this constructor always report
         * notification_registered as false.
         */
        Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, KeyValueStore pushTokenStore) {
            this(context);
            this.pushTokenStore = pushTokenStore;
        }

        public DeviceInfo build() {
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            // Empty parts become "" and the underscore is always kept: "en" and "US" give "en_US",
            // "en" with no country gives "en_", and both empty give "_".
            language = language == null || language.isEmpty() ? "" : language;
            country = country == null || country.isEmpty() ? "" : country;
            String locale = language + "_" + country;

            BatteryInfo batteryInfo = new BatteryInfo(context);
            DisplayInfo displayInfo = new DisplayInfo(context);
            // The helpers are created on each build call, so every DeviceInfo gets values read at
            // that moment.
            TelephonyInfo telephonyInfo = new TelephonyInfo(context);

            DeviceInfo deviceInfo = new DeviceInfo();
            // The connection type is lowercased with Locale.ROOT so the result does not depend on
            // the device language; under a Turkish default locale an "I" would otherwise become a
            // dotless "ı". The OS name is the fixed string "Android".
            deviceInfo.setLocale(locale)
                    .setTimeZone(TimeZone.getDefault().getID())
                    .setManufacturer(Build.MANUFACTURER)
                    .setNetworkConnectionType(ConnectionInfo.getConnectionType(context).toLowerCase(Locale.ROOT))
                    .setOsName("Android")
                    .setOsVersion(Build.VERSION.RELEASE)
                    .setModel(Build.MODEL)
                    .setIfa(AdvertisingIdHelper.getAdvertisingId(context))
                    .setIfaTrackingEnabled(AdvertisingIdHelper.isAdTrackingEnabled(context))
                    .setNotificationTypes(NotificationStatus.getNotificationStatus(context))
                    .setBatteryLevel(batteryInfo.getBatteryLevel())
                    .setBatteryCharging(batteryInfo.isCharging())
                    .setWidth(displayInfo.getScreenWidth())
                    .setHeight(displayInfo.getScreenHeight())
                    .setOrientation(displayInfo.getOrientationName())
                    .setCarrierCountry(telephonyInfo.getSimCountryIso())
                    .setCarrierName(telephonyInfo.getSimOperatorName());

            if (pushTokenStore != null) {
                // Any stored value under "PushToken", even an empty string, counts as registered.
                deviceInfo.setNotificationRegistered(pushTokenStore.get("PushToken") != null);
            }

            return deviceInfo;
        }

    }
}
