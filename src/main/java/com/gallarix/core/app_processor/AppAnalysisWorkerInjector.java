/*
 * Assigns an AppScanner to the package-visible appRepository field of a given AppAnalysisWorker,
 * without checking either argument.
 */
package com.gallarix.core.app_processor;

import app.push2.AppScanner;

public final class AppAnalysisWorkerInjector {
  public static void injectAppRepository(
      AppAnalysisWorker instance, AppScanner appRepository) {
    instance.appRepository = appRepository;
  }

}
