/*
 * Supplies the device configuration JSON string. It returns an externally set override when there
 * is one; otherwise it downloads v2/config through ServerApiClient.fetchBytes and runs the
 * inherited decrypt, which falls back to clear text. parseResponse turns that text into a
 * DeviceConfiguration with the inherited Gson builder. Calling setExternalConfig before resolve
 * therefore skips the network call entirely.
 */
package app.remote;

import com.gallarix.core.server.apis.IDeviceConfigurationClientApiMethod;
import com.gallarix.core.server.apis.VersionedObject;
import com.gallarix.core.shared.apis.DeviceConfigurationApi;

import app.logging2.SbmLogger;
import app.policy.json.PolicyGsonBuilder;
import com.gallarix.core.policy.PolicyKeyProvider;
import server.config.DeviceConfiguration;

/**
 * This is the device configuration client used to retrieve a device configuration from the API server
 *
 */
public class DeviceConfigClient extends EncryptedApiMethod<DeviceConfigurationApi.Input, VersionedObject> implements IDeviceConfigurationClientApiMethod {

    private final ServerApiClient client;

    @Override
    protected VersionedObject parseResponse(String response) {
        return gsonBuilder.fromJson(response, DeviceConfiguration.class);
    }

    /**
     * When non-null, resolve returns this string verbatim without fetching; setting it back to
     * null restores fetching from the server.
     */
    private String externalConfig;

    DeviceConfigClient(ServerApiClient client, PolicyGsonBuilder b, PolicyKeyProvider pe) {
        super(null, b, pe);
        this.client = client;
    }

    /**
     * Retrieve the device configuration from the server, unless an external one is set
     */
    @Override
    public String resolve(String input) {
        SbmLogger.logInfo("Using external device configuration: " + (externalConfig != null));
        if (externalConfig != null)
            return externalConfig;
        byte[] in = client.fetchBytes(input, "v2/config");
        return decrypt(in);
    }

    public String getExternalConfig() {
        return externalConfig;
    }

    public void setExternalConfig(String externalConfig) {
        this.externalConfig = externalConfig;
    }


}
