// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its text helper.
package app.text;

public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
