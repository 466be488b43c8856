/*
 * Static setters that write each dependency of MitmDetectionWorker straight into its field. This
 * is why those fields must be reachable from this package. Each method overwrites one field with
 * the given value and does nothing else.
 */
package com.gallarix.core.mitm;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.IMitmUtils;
import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.server.LocalServerService;

import app.wifi.ArpPoisonDetector;
import app.wifi.DetectionListener;
import app.wifi.MitmScheduler;
import app.wifi.RogueApDetector;

import support.DexLoader;

import ui.EventRelay;

import javax.inject.Provider;

public final class MitmDetectionWorker_MembersInjector {

  public static void injectPersistenceManager(
      MitmDetectionWorker instance, DevicePreferences persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }

  /**
   * Sets the MitmScheduler whose stop and handleProperties answers decide whether the closing
   * Network event fires.
   */
  public static void injectMitmState(MitmDetectionWorker instance, MitmScheduler mitmState) {
    instance.mitmState = mitmState;
  }

  public static void injectNetworkUtils(MitmDetectionWorker instance, NetworkUtils networkUtils) {
    instance.networkUtils = networkUtils;
  }

  public static void injectMitmUtilsProvider(
      MitmDetectionWorker instance, Provider<IMitmUtils> mitmUtilsProvider) {
    // Stores the Provider itself, not an IMitmUtils, so each doWork run asks it for an instance.
    instance.mitmUtilsProvider = mitmUtilsProvider;
  }

  public static void injectScanReporter(MitmDetectionWorker instance, EventRelay scanReporter) {
    instance.scanReporter = scanReporter;
  }

  public static void injectPropertyReporter(
      MitmDetectionWorker instance, DetectionListener propertyReporter) {
    instance.propertyReporter = propertyReporter;
  }

  public static void injectArpPoisoningDetector(
      MitmDetectionWorker instance, ArpPoisonDetector arpPoisoningDetector) {
    instance.arpPoisoningDetector = arpPoisoningDetector;
  }

  public static void injectRogueApDetector(
      MitmDetectionWorker instance, RogueApDetector rogueApDetector) {
    instance.rogueApDetector = rogueApDetector;
  }

  /**
   * Sets the DexLoader whose isReady result gates every doWork run.
   */
  public static void injectDexLoadChecker(MitmDetectionWorker instance, DexLoader dexLoadChecker) {
    instance.dexLoadChecker = dexLoadChecker;
  }

  /**
   * Sets the LocalServerService that receives the MITM_DETECTION event logged by
   * addMitmProperties.
   */
  public static void injectLocalServer(MitmDetectionWorker instance, LocalServerService localServer) {
    instance.localServer = localServer;
  }
}
