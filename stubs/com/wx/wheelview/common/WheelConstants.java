// Stand-in for com.wx.wheelview (wheelview 1.3.3 is not served): the item height the day/time
// picker sets before it builds its wheel.
package com.wx.wheelview.common;

public final class WheelConstants {
    private WheelConstants() {}

    /** Height of one wheel row in dp; the picker lowers it on low-density screens. */
    public static int WHEEL_ITEM_HEIGHT = 45;
}
