// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its per-app switch of the optional modules. No server
// turns a module off here, so the in-app module stays enabled.
package modules;

import android.content.Context;

import com.moengage.core.SdkConfig;

public class ModuleHandler {
    public static final ModuleHandler instance = new ModuleHandler();

    private final ModuleConfig config = new ModuleConfig();

    public ModuleConfig getModuleConfig(Context context, SdkConfig sdkConfig) {
        return config;
    }

    public static class ModuleConfig {
        private boolean inAppEnabled = true;

        public boolean isInAppEnabled() {
            return inAppEnabled;
        }
    }
}
