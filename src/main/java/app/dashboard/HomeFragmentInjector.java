package app.dashboard;

import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import alerts.PermissionHelper;
import app.captive.CaptivePortalChecker;
import app.settings.ProtectionEventListener;

/**
 * Each static method assigns one MyNetworkFragment field directly; the method name does not follow the
 * field or parameter type, so match by parameter type.
 */
public final class HomeFragmentInjector {
	/**
	 * Stores the CaptivePortalChecker as the fragment's disconnectHandler.
	 */
	public static void injectEventRepository(MyNetworkFragment instance, CaptivePortalChecker disconnectHandler) {
		instance.disconnectHandler = disconnectHandler;
	}

	public static void injectAnalyticsTracker(MyNetworkFragment instance, PermissionHelper dialogHelper) {
		instance.dialogHelper = dialogHelper;
	}

	public static void injectScanSettings(MyNetworkFragment instance, ProtectionEventListener eventLogger) {
		instance.eventLogger = eventLogger;
	}

	public static void injectUrlFilteringManager(MyNetworkFragment instance, UrlFilteringManager urlFilteringManager) {
		instance.urlFilteringManager = urlFilteringManager;
	}
}
