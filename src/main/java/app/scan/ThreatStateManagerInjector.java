/*
 * Static setters that each assign one collaborator to a package-private field of the given
 * ThreatStateManager and do nothing else. They let injection code fill in dependencies the manager
 * cannot receive through its protected constructor. No setter checks for null. A getter that reads
 * a field never set throws NullPointerException when it dereferences it. The class lives in the
 * same package because the fields are package-private.
 */
package app.scan;

import com.velrino.zonealarm.mobilesecurity.urlfiltering.SafelyVpnPermissionPreparer;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import alerts.AppHelper;
import alerts.PlatformChecker;
import app.stats.ThreatScanner;
import app.threat3.DeviceSettingsScanner;
import app.security.RootChecker;
import privirix.PrivirixDetector;

public final class ThreatStateManagerInjector {

  public static void injectDefinitionRepository(
      ThreatStateManager instance, ThreatScanner definitionRepository) {
    instance.definitionRepository = definitionRepository;
  }

  public static void injectProtectionStatusProvider(
      ThreatStateManager instance, DeviceSettingsScanner protectionStatusProvider) {
    instance.protectionStatusProvider = protectionStatusProvider;
  }

  public static void injectFeatureChecker(
      ThreatStateManager instance, PrivirixDetector featureChecker) {
    instance.featureChecker = featureChecker;
  }

  public static void injectPlatformChecker(
      ThreatStateManager instance, PlatformChecker platformChecker) {
    instance.platformChecker = platformChecker;
  }

  /**
   * This provider feeds the root check in getVpnState.
   */
  public static void injectSystemStatusProvider(ThreatStateManager instance, RootChecker systemStatusProvider) {
    instance.systemStatusProvider = systemStatusProvider;
  }

  /**
   * This provider supplies the permission code used by getOnpFeatureState.
   */
  public static void injectUrlFilterStatusProvider(
      ThreatStateManager instance, SafelyVpnPermissionPreparer urlFilterStatusProvider) {
    instance.urlFilterStatusProvider = urlFilterStatusProvider;
  }

  public static void injectUrlFilteringManager(
      ThreatStateManager instance, UrlFilteringManager urlFilteringManager) {
    instance.urlFilteringManager = urlFilteringManager;
  }

  /**
   * This object supplies the first-launch check used by getAdminState.
   */
  public static void injectErrorReporter(ThreatStateManager instance, AppHelper errorReporter) {
    instance.errorReporter = errorReporter;
  }
}
