/*
 * Writes a ThreatScanner and an ApkFileDbHelper straight into the fields of a
 * ScanRefresherService; each call overwrites what that field held.
 */
package app.stats;

import app.store.ApkFileDbHelper;

import com.velrino.zonealarm.mobilesecurity.Apps.ScanRefresherService;

public final class ScanRefresherServiceInjector {
  public static void injectAppThreatManager(
      ScanRefresherService instance, ThreatScanner appThreatManager) {
    instance.appThreatManager = appThreatManager;
  }

  public static void injectThreatStore(ScanRefresherService instance, ApkFileDbHelper threatStore) {
    instance.dbHandler = threatStore;
  }
}
