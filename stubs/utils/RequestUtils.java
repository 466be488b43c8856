// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the parameters every request of the SDK carries (the
// app's MoEngage id and platform).
package utils;

import android.content.Context;

import com.moengage.core.MoEngage;

import org.json.JSONException;

public class RequestUtils {
    public static JsonBuilder getDefaultParams(Context context) throws JSONException {
        MoEngage moEngage = MoEngage.getInitialised();
        return new JsonBuilder().putString("os", "ANDROID")
                .putString("app_id", moEngage != null ? moEngage.appId : null);
    }
}
