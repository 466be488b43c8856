// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its helper that batches the tracked data points
// for upload. The stand-in holds no data points, so there is nothing to batch.
package batch;

import android.content.Context;

public class BatchHelper {
    private static final BatchHelper instance = new BatchHelper();

    public static BatchHelper getInstance() {
        return instance;
    }

    public void batchData(Context context) {
    }
}
