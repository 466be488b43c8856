package push.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import androidx.test.core.app.ApplicationProvider;

import com.moengage.core.SdkConfig;

import model.DevicePreferences;
import model.PushTokens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device payload of SDK requests: device fields, and push ids only while push is not opted out. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoUtilsTest {

    @Test
    public void deviceAndPushInfoFollowTheOptOuts() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        JSONObject device = DeviceInfoUtils.INSTANCE.getDeviceInfo(context, SdkConfig.getConfig());
        assertEquals(Build.MODEL, device.getString("MODEL"));
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, device.getInt("WIDTH"));

        PushTokens tokens = new PushTokens("fcm-token", "");
        JSONObject push = DeviceInfoUtils.INSTANCE.getPushDeviceInfo(context, SdkConfig.getConfig(),
                new DevicePreferences(false, false), tokens);
        assertEquals("fcm-token", push.getString("push_id"));
        assertFalse(push.has("mi_push_id"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), push.getString("os_ver"));

        JSONObject optedOut = DeviceInfoUtils.INSTANCE.getPushDeviceInfo(context, SdkConfig.getConfig(),
                new DevicePreferences(true, true), tokens);
        assertFalse(optedOut.has("push_id"));
        assertFalse(optedOut.has("android_id"));
        assertTrue(optedOut.has("device_tz"));
    }
}
