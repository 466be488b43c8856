package com.gallarix.core.common.service_manager;

import injection.ServiceInjector;
import injection.ServiceInjectorFactory;

import android.app.IntentService;
import android.content.Intent;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.jobs.IJobHandler;
import com.gallarix.core.common.jobs.IJobHandlerFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.di3.CoreComponentHolder;

import app.logging2.SbmLogger;

/**
 * Base for services which execute only one job
 * <p>
 * This offers functionality for executing jobs inside IntentService
 */
@Deprecated
public abstract class BaseService extends IntentService {

  public IJobHandlerFactory jobHandlerFactory;

  public IJobEnqueue jobEnqueue;

  private boolean injected = false;

  /**
   * the type of service, relevant for finding the proper service handler
   * via the {@link IJobHandlerFactory}
   */
  String jobType;

  /**
   * Time to retry, should the job result return with RETRY
   */
  private long retryDelayMillis;

  public BaseService(String jobType) {
    super(jobType);
    this.jobType = jobType;
    // by default use retry time of 30 minutes
    this.retryDelayMillis = TimeUnit.MINUTES.toMillis(30);
  }

  /**
   * Override to change the default retry delay of 30 minutes.
   *
   * @return the retry delay in milliseconds
   */
  public long getRetryDelayMillis() {
    return retryDelayMillis;
  }

  protected ServiceInjector buildInjector() {
    if (injected) {
      throw new RuntimeException("inject should be only done once");
    }

    injected = true;
    return CoreComponentHolder.getCoreComponent().getInjector(
        new ServiceInjectorFactory(this));
  }

  @Override
  public void onCreate() {
    super.onCreate();
    ServiceInjector serviceInjector = buildInjector();
    serviceInjector.inject(this);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    try {
      SbmLogger.logVerbose("jobType: " + jobType);
      HashMap<String, Object> inputData = new HashMap();
      String uniqueName = null;
      if (intent != null) {
        SbmLogger.logVerbose("intent: ", intent);
        Serializable inputDataObj = intent.getSerializableExtra("inputData");
        uniqueName = intent.getStringExtra("uniqueName");
        if (inputDataObj != null) {
          inputData = (HashMap<String, Object>) inputDataObj;
        }
      }
      IJobHandler jobHandler = jobHandlerFactory.createJobHandler(jobType);
      if (jobHandler == null) {
        SbmLogger.logError("failed to create job handler with type: " + jobType);
        return;
      }

      SbmLogger.logInfo("starting work [jobType = " + jobType + "]");

      final long startTime = System.currentTimeMillis();
      IJobHandler.JobHandlerResult result = jobHandler.executeJob(inputData, getApplicationContext());

      final long runDuration = System.currentTimeMillis() - startTime;
      SbmLogger.logInfo(
          "finishing work [jobType = " + jobType + "] " +
              "[result = " + result + "] [took " + runDuration + "ms]");

      // enqueue job again in case it needs a RETRY
      if (IJobHandler.JobHandlerResult.RETRY == result) {
        jobEnqueue.startJob(
            jobType,
            getRetryDelayMillis(),
            inputData,
            uniqueName,
            true);
      }
    } catch (Exception e) {
      SbmLogger.logErrorWithException("Failed to handle BaseService", e);
    }
  }
}
