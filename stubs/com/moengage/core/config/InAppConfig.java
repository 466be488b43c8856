// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): keeps what it is given and sends nothing.
package com.moengage.core.config;

import java.util.Set;

public class InAppConfig {
    public final boolean showInAppOnUiThread;
    public final Set<Class<?>> optedOutActivities;

    public InAppConfig(boolean showInAppOnUiThread, Set<Class<?>> optedOutActivities) {
        this.showInAppOnUiThread = showInAppOnUiThread;
        this.optedOutActivities = optedOutActivities;
    }
}
