package app.setup;

/**
 * Build switches of the app. The scan screen shows a fourth circle, for web protection, when
 * webCircleEnabled is set.
 */
public final class FeatureFlags {
    public static boolean webCircleEnabled = true;

    private FeatureFlags() {
    }
}
