// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its helper that batches the tracked data points
// for upload. The stand-in holds no data points, so batching counts the call and sends nothing.
package batch;

import android.content.Context;

public class BatchHelper {
    private static final BatchHelper instance = new BatchHelper();

    private int batches;

    public static BatchHelper getInstance() {
        return instance;
    }

    public synchronized void batchData(Context context) {
        batches++;
    }
}
