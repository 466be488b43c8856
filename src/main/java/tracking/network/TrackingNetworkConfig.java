/*
 * Holds a tracking network's settings. The SDK options are given at construction and have no
 * setter. The optional extras map stays null until setExtras is called.
 */
package tracking.network;

import com.zenleren.sdk.D360Options;

import java.util.Map;

public class TrackingNetworkConfig {

    private Map<String, String> extras;
    private D360Options sdk;

    public TrackingNetworkConfig(D360Options sdk) {
        this.sdk = sdk;
    }

    /**
     * Getters and Setters for Class Variables
     */

    public Map<String, String> getExtras() {
        return extras;
    }

    public D360Options getSdk() {
        return sdk;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
