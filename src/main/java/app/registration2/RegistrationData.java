package app.registration2;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * A POJO class representation of the "registration_data" metadata sent from the server.
 */

public class RegistrationData {
    /**
     * The api token from the "api_token" field.
     */
    private String apiToken;

    /**
     * The device id from the "device_id" field.
     */
    private String deviceId;

    //region Parsers

    /**
     * Creates a {@link RegistrationData} POJO instance from the provided {@link JSONObject} instance.
     *
     * @param json A {@link JSONObject} instance of the "registration_data" JSON object.
     * @return A valid {@link RegistrationData} instance if the input JSON is valid, or {@code null} otherwise.
     */
    @Nullable
    public static RegistrationData parse(@Nullable JSONObject json) {
        // Both "api_token" and "device_id" must be non-empty, otherwise the result is null.
        // optString() yields an empty string for a missing key, so a missing field is rejected the
        // same way.
        RegistrationData registrationData = null;

        // Check that the provided JSON instance is not null and contains the required fields
        if (json != null && !json.optString("api_token").isEmpty() && !json.optString("device_id").isEmpty()) {
            registrationData = new RegistrationData();
            registrationData.setApiToken(json.optString("api_token"));
            registrationData.setDeviceId(json.optString("device_id"));
        }

        return registrationData;
    }

    //endregion

    //region Accessors

    public String getApiToken() {
        return apiToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public RegistrationData setApiToken(String apiToken) {
        this.apiToken = apiToken;
        return this;
    }

    public RegistrationData setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    //endregion
}
