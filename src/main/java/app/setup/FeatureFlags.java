package app.setup;

/**
 * Build switches of the app: which menu entries, registration paths and protection features it
 * ships. Every feature the code holds is on. The scan screen shows a fourth circle, for web
 * protection, when webCircleEnabled is set.
 */
public final class FeatureFlags {
    public static final boolean settingsEnabled = true;
    public static final boolean recentEventsEnabled = true;
    public static final boolean reportBugEnabled = true;
    public static final boolean subscriptionEnabled = true;
    public static final boolean installReferrerRegistrationSupported = true;
    public static final boolean installReferrerRetriesSupported = true;
    /** On-device protection (URL filtering through the local VPN). */
    public static final boolean onpFeatureSupported = true;
    /** Policy mode handed to the URL filter with each policy. */
    public static final boolean onpPolicyMode = true;
    public static final boolean sslInspectionSupported = true;
    public static final boolean disabledCategoryPickerEnabled = true;
    public static boolean webCircleEnabled = true;
    public static final boolean FEATURE_OPEN_APK_PERMISSIONS = true;

    private FeatureFlags() {
    }
}
