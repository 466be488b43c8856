package com.gallarix.core.app_processor;

import app.push2.AppScanner;
import dagger.MembersInjector;

/**
 * The injection framework calls this to set AppAnalysisWorker's appRepository field.
 */
public final class AppAnalysisWorkerInjector implements MembersInjector<AppAnalysisWorker> {
  public static void injectAppRepository(
      AppAnalysisWorker instance, AppScanner appRepository) {
    instance.appRepository = appRepository;
  }

}
