package app.registration2;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * A POJO class representation of the "registration" metadata as received from the server.
 */
public class RegistrationResponse {
    /**
     * The value of the server's "status" field.
     */
    private String status;

    /**
     * The value of the server's "registration_data" field.
     */
    private RegistrationData registrationData;

    /**
     * Creates a new {@link RegistrationResponse} instance from the provided {@link JSONObject}, if the input data is valid.
     *
     * @param json A {@link JSONObject} to use for the POJO creation.
     */
    @Nullable
    public static RegistrationResponse parse(@Nullable JSONObject json) {
        // Returns null for null input or a missing or empty "status". An absent
        // "registration_data" leaves that field null.
        RegistrationResponse response = null;
        if (json != null) {
            if (!json.optString("status").isEmpty()) {
                response = new RegistrationResponse();
                // The id is not kept, since setId() only returns this.
                response.setId(json.optString("id"));
                response.setStatus(json.optString("status"));
                // The registration data is only set when the object is present
                if (json.optJSONObject("registration_data") != null) {
                    // Incomplete registration data parses to null, so a response can have a status
                    // but no registration data.
                    response.setRegistrationData(RegistrationData.parse(json.optJSONObject("registration_data")));
                }
            }
        }

        return response;
    }

    //region Accessors

    public RegistrationData getRegistrationData() {
        return registrationData;
    }

    public String getStatus() {
        return status;
    }

    public RegistrationResponse setRegistrationData(RegistrationData registrationData) {
        this.registrationData = registrationData;
        return this;
    }

    public RegistrationResponse setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * Accepts the "id" value without storing it.
     */
    public RegistrationResponse setId(String id) {
        return this;
    }

    //endregion
}
