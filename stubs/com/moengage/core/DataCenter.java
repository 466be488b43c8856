// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): keeps what it is given and sends nothing.
package com.moengage.core;

public enum DataCenter {
    DATA_CENTER_1, DATA_CENTER_2, DATA_CENTER_3, DATA_CENTER_4
}
