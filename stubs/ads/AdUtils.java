// Stand-in for the Google advertising id lookup of Play services (not served): this machine has no
// advertising id provider, so the info it gives is empty.
package ads;

import android.content.Context;

public class AdUtils {
    public static AdvertisingInfo getAdvertisementInfo(Context context) {
        return new AdvertisingInfo(null, false);
    }

    public static class AdvertisingInfo {
        public final String advertisingId;
        public final boolean limitAdTrackingEnabled;

        public AdvertisingInfo(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public boolean isEmpty() {
            return advertisingId == null || advertisingId.isEmpty();
        }
    }
}
