package app.dashboard;

import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;
import dagger.MembersInjector;

import alerts.PermissionHelper;
import app.captive.CaptivePortalChecker;
import app.settings.ProtectionEventListener;

/**
 * Each static method assigns one HomeFragment field directly; the method name does not follow the
 * field or parameter type, so match by parameter type.
 */
public final class HomeFragmentInjector implements MembersInjector<HomeFragment> {
	/**
	 * Stores the CaptivePortalChecker as the fragment's disconnectHandler.
	 */
	public static void injectEventRepository(HomeFragment instance, CaptivePortalChecker disconnectHandler) {
		instance.disconnectHandler = disconnectHandler;
	}

	public static void injectAnalyticsTracker(HomeFragment instance, PermissionHelper dialogHelper) {
		instance.dialogHelper = dialogHelper;
	}

	public static void injectScanSettings(HomeFragment instance, ProtectionEventListener eventLogger) {
		instance.eventLogger = eventLogger;
	}

	public static void injectUrlFilteringManager(HomeFragment instance, UrlFilteringManager urlFilteringManager) {
		instance.urlFilteringManager = urlFilteringManager;
	}
}
