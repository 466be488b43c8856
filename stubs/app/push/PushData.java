// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the data of a clicked push notification, of which
// the session handling takes the traffic source (the utm parameters the push carries).
package app.push;

import android.os.Bundle;

import java.util.HashMap;

import model.TrafficSource;

public class PushData {
    private final Bundle extras;

    public PushData(Bundle extras) {
        this.extras = extras;
    }

    public TrafficSource getPayload() {
        return new TrafficSource(extras.getString("utm_source"), extras.getString("utm_medium"),
                extras.getString("utm_campaign"), extras.getString("utm_id"),
                extras.getString("utm_content"), extras.getString("utm_term"), null, new HashMap<>());
    }
}
