package app.settings;

import android.content.Context;

import com.tealium.library.Tealium;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import java.util.HashMap;
import java.util.Map;

import app.callback.ActivationController;
import app.captive.CaptivePortalChecker;
import app.logging.FileLogger;

/**
 * Sends the app's screen views and click events to the tag manager (Tealium), one named call each,
 * with the screen id and values as data and the current connection type added to every call.
 */
public class TealiumBridge {

    private final Tealium tealium;
    private final Context context;
    private final TrackingRouter router;
    private final CaptivePortalChecker captivePortalChecker;
    private final ActivationController activationController;

    public TealiumBridge(ZaApplication application, Context context, TrackingRouter router,
                         CaptivePortalChecker captivePortalChecker, ActivationController activationController) {
        this.tealium = Tealium.getOrCreate("main");
        this.context = context;
        this.router = router;
        this.captivePortalChecker = captivePortalChecker;
        this.activationController = activationController;
    }

    private Map<String, Object> data(Object... keyValues) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        data.put("connection_type", captivePortalChecker.getConnectionType());
        return data;
    }

    private void view(String name, Object... keyValues) {
        tealium.trackView(name, data(keyValues));
    }

    private void event(String name, Object... keyValues) {
        tealium.trackEvent(name, data(keyValues));
    }

    public void trackViewEvent(int screen, String status, String action) {
        event("row_action", "screen", screen, "status", status, "action", action);
    }

    public void trackViewEventWithState(int screen, String name, boolean expanded, int position) {
        event("row_expansion", "screen", screen, "name", name, "expanded", expanded, "position", position);
    }

    public void trackSkip(int screen) {
        event("skip", "screen", screen);
    }

    public void trackSwitch(int screen, boolean enabled, boolean promptUser) {
        event("permission_switch", "screen", screen, "enabled", enabled, "prompt_user", promptUser);
    }

    public void trackScanTapHint(boolean enabled) {
        event("background_scans", "enabled", enabled);
    }

    public void trackAppDemo() {
        event("session_start");
    }

    public void trackNext(int screen) {
        event("next", "screen", screen);
    }

    public void trackFeatureToggle(int screen, boolean enabled) {
        event("notification_toggle", "screen", screen, "enabled", enabled);
    }

    public void trackAccountInactive() {
        event("scan_completed");
    }

    public void trackAlertShown(int screen) {
        event("alert_shown", "screen", screen);
    }

    public void trackCancelScan(boolean enabled) {
        event("push_enabled", "enabled", enabled);
    }

    public void trackModeChange(int screen) {
        event("alert_dismissed", "screen", screen);
    }

    public void trackCloseApps() {
        view("close_apps");
    }

    public void trackCloseDevice() {
        view("close_device");
    }

    public void trackCloseNetwork() {
        view("close_network");
    }

    public void trackPageView(int screen) {
        view("page", "screen", screen);
    }

    public void trackPageViewSecurity(int screen, boolean enabled) {
        view("security_page", "screen", screen, "enabled", enabled);
    }

    public void trackAccountActive() {
        event("update_available");
    }

    public void trackScanTap() {
        event("app_resumed");
    }

    public void trackScanView() {
        view("scan_schedule");
    }

    public void trackTutorialSkip(int screen) {
        event("tutorial_skip", "screen", screen);
    }

    public void trackClick(int screen, String name) {
        event("click", "screen", screen, "name", name);
    }

    public void trackBack(int threatLevel) {
        event("status_changed", "threat_level", threatLevel);
    }

    public void trackMenu(int screen) {
        event("menu", "screen", screen);
    }

    public void trackMyApps() {
        view("my_apps");
    }

    public void trackMyDevice() {
        view("my_device");
    }

    public void trackMyNetwork() {
        view("my_network");
    }

    public void trackReportBug() {
        event("report_bug");
    }

    /**
     * The push token goes to the tag manager as an event of its own.
     */
    public void registerPushToken(String token, Context context) {
        FileLogger.info("@registerPushToken(): Sending token to Tealium..");
        event("push_token", "token", token);
    }
}
