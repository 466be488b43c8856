// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): keeps what it is given and sends nothing.
package com.moengage.core.model;

public enum AppStatus {
    INSTALL, UPDATE
}
