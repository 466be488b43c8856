package app.log;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class DisplayInfo {

    private Context context;
    private DisplayMetrics metrics;
    private Display display;

    /**
     * The metrics are captured once here. The orientation, however, is read at each call.
     */
    public DisplayInfo(Context context) {
        this.context = context;

        metrics = new DisplayMetrics();
        display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            // Real metrics include the system bars. The older call excludes them, so sizes differ
            // across API levels.
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
    }


    /**
     * Return the value, representing screen width
     * @return screen width in pixels
     */
    public int getScreenWidth() {
        // This reports the portrait width in any orientation. For example, landscape metrics of
        // 1920x1080 give width 1080 and height 1920.
        int ret = metrics.widthPixels;
        if (isLandscape()) { // in landscape orientation the numbers are switched
            ret = metrics.heightPixels;
        }
        return ret;
    }


    /**
     * Return the value, representing screen height
     * @return screen height in pixels
     */
    public int getScreenHeight() {
        int ret = metrics.heightPixels;
        if (isLandscape()) { // in landscape orientation the numbers are switched
            ret = metrics.widthPixels;
        }
        return ret;
    }

    /**
     * Checks if screen is in Landscape mode
     * @return true if landscape
     */
    private boolean isLandscape(){
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * Return the name of the current display rotation
     * @return orientation name
     *
     */
    public String getOrientationName() {
        // The rotation is relative to the display's natural orientation, which the names assume is
        // portrait.
        switch (display.getRotation()) {
            case Surface.ROTATION_0:   return "portrait";
            case Surface.ROTATION_90:  return "landscape_right";
            case Surface.ROTATION_180: return "portrait_upside_down";
            case Surface.ROTATION_270: return "landscape_left";
            default:
                break;
        }
        return "undefined";
    }
}
