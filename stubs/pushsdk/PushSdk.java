// Stand-in for the push SDK's entry point (not served): its push service records each payload
// it is handed, with the origin that handed it.
package pushsdk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushSdk {
    private static final PushService SERVICE = new PushService();

    public static PushService getPushService() {
        return SERVICE;
    }

    public static class PushService {
        private final List<JSONObject> payloads = Collections.synchronizedList(new ArrayList<>());
        private final List<String> origins = Collections.synchronizedList(new ArrayList<>());

        public boolean handlePayload(JSONObject payload, String origin) {
            payloads.add(payload);
            origins.add(origin);
            return true;
        }

        public List<JSONObject> getPayloads() {
            return payloads;
        }

        public List<String> getOrigins() {
            return origins;
        }
    }
}
