/*
 * Reads battery charge and charging state from the sticky battery-changed broadcast, which is
 * captured once at construction. Later calls therefore report that snapshot rather than live
 * values.
 */
package app.log;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.Locale;

public class BatteryInfo {

    private Intent batteryIntent;
    
    public BatteryInfo(Context context) {
        // Registering a null receiver only returns the last sticky intent, and that intent may be
        // null.
        batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public String getBatteryLevel() {
        if (batteryIntent == null)
            return String.format(Locale.US, "%.3f", -1.0f);
        int levelVal = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scaleVal = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // For example, level 45 and scale 100 give 0.45, formatted as "0.450".
        double fraction = (double) levelVal / scaleVal;
        return String.format(Locale.US, "%.3f", fraction);
    }


    public int isCharging() {
        if (batteryIntent == null)
            return -1;
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                             status == BatteryManager.BATTERY_STATUS_FULL;
        // A full battery counts as charging, and -1 means no intent was available.
        return isCharging ? 1 : 0;
    }

}
