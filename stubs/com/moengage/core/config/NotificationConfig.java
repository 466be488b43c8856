// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): keeps what it is given and sends nothing.
package com.moengage.core.config;

public class NotificationConfig {
    public final int smallIcon;
    public final int largeIcon;
    public final int color;
    public final String tone;
    public final boolean multipleNotificationInDrawer;
    public final boolean buildingLargeIcon;
    public final boolean showTitleForOldDevices;

    public NotificationConfig(int smallIcon, int largeIcon, int color, String tone,
                              boolean multipleNotificationInDrawer, boolean buildingLargeIcon,
                              boolean showTitleForOldDevices) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        this.color = color;
        this.tone = tone;
        this.multipleNotificationInDrawer = multipleNotificationInDrawer;
        this.buildingLargeIcon = buildingLargeIcon;
        this.showTitleForOldDevices = showTitleForOldDevices;
    }
}
