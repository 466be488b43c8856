/*
 * Static helpers that each copy one dependency into the matching package-visible field of a given
 * AppListProcessorWorker, one method per field. The methods share no state and check nothing, so
 * they can run in any order. A later call for the same field replaces the earlier value, and a
 * null argument simply leaves that field null.
 */
package com.gallarix.core.app_processor;

import app.push2.AppScanner;
import app.push2.BulkDetector;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.CacheUtils;
import com.gallarix.core.common.utils.INotificationHelperUtil;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.common.work.WorkScheduler;
import support.TimeUtils;
import ui.EventRelay;

public final class AppListProcessorWorkerInjector {
  /**
   * This is the same assignment the AppAnalysisWorker injector makes, here for the list worker's
   * appRepository field.
   */
  public static void injectAppRepository(
      AppListProcessorWorker instance, AppScanner appRepository) {
    instance.appRepository = appRepository;
  }

  public static void injectUtils(AppListProcessorWorker instance, Utils utils) {
    instance.utils = utils;
  }

  public static void injectProcessingState(
      AppListProcessorWorker instance, EventRelay processingState) {
    instance.processingState = processingState;
  }

  public static void injectPrefs(AppListProcessorWorker instance, DevicePreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectBulkModePolicy(
      AppListProcessorWorker instance, BulkDetector bulkModePolicy) {
    instance.bulkModePolicy = bulkModePolicy;
  }

  public static void injectNotificationHelper(
      AppListProcessorWorker instance, INotificationHelperUtil notificationHelper) {
    instance.notificationHelper = notificationHelper;
  }

  public static void injectScanHelper(AppListProcessorWorker instance, TimeUtils scanHelper) {
    instance.scanHelper = scanHelper;
  }

  public static void injectWorkScheduler(
      AppListProcessorWorker instance, WorkScheduler workScheduler) {
    instance.workScheduler = workScheduler;
  }

  public static void injectCacheUtils(AppListProcessorWorker instance, CacheUtils cacheUtils) {
    instance.cacheUtils = cacheUtils;
  }

}
