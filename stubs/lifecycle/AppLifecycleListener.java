// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): what a module is told when the app goes to the
// background.
package lifecycle;

import android.content.Context;

public interface AppLifecycleListener {
    void onAppBackground2(Context context);
}
