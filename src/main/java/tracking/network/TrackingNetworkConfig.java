package tracking.network;

import com.zenleren.sdk.SdkOptions;

import java.util.Map;

/**
 * The SDK options are fixed at construction. extras stays null until setExtras is called.
 */
public class TrackingNetworkConfig {

    private Map<String, String> extras;
    private SdkOptions sdk;

    public TrackingNetworkConfig(SdkOptions sdk) {
        this.sdk = sdk;
    }

    /**
     * Getters and Setters for Class Variables
     */

    public Map<String, String> getExtras() {
        return extras;
    }

    public SdkOptions getSdk() {
        return sdk;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
