// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its builder of the local repository, the same one
// device.DeviceBuilder hands out.
package storage;

import android.content.Context;

import com.moengage.core.SdkConfig;

public class DeviceBuilder {
    public static device.DeviceBuilder.Repository getRepository(Context context, SdkConfig config) {
        return device.DeviceBuilder.INSTANCE.repository(context, config);
    }
}
