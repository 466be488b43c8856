/*
 * Dagger factory for OddYaraDownloader. create stores one provider per constructor argument; each
 * get resolves seven of them and builds a new downloader through newInstance. The
 * IClientApiMethodUtil provider is passed on unresolved, so the downloader resolves it only when
 * it calls the API.
 */
package com.gallarix.core.policy;

import com.velrino.odd.OnDeviceDetection;
import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.ITrackerUtils;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import com.gallarix.core.server.apis.IClientApiMethodUtil;
import dagger.internal.Factory;

import support.TimeUtils;
import javax.inject.Provider;

public final class OddYaraDownloaderFactory implements Factory<OddYaraDownloader> {
  /**
   * Held as providers so that nothing is resolved until get runs.
   */
  private final Provider<IJobEnqueue> jobEnqueueProvider;
  private final Provider<RetryMsgQueueScheduler> retryMessageQueueProvider;
  private final Provider<DevicePreferences> preferencesProvider;
  private final Provider<CommonUtils> commonUtilsProvider;
  private final Provider<TimeUtils> idGeneratorProvider;
  private final Provider<OnDeviceDetection> onDeviceDetectionProvider;
  private final Provider<ITrackerUtils> trackerUtilsProvider;
  /**
   * Kept as a Provider all the way into the downloader, which calls get on it for each request in
   * fetchOddFile and listOddFiles.
   */
  private final Provider<IClientApiMethodUtil> apiMethodUtilProvider;

  public OddYaraDownloaderFactory(
      Provider<IJobEnqueue> jobEnqueueProvider,
      Provider<RetryMsgQueueScheduler> retryMessageQueueProvider,
      Provider<DevicePreferences> preferencesProvider,
      Provider<CommonUtils> commonUtilsProvider,
      Provider<TimeUtils> idGeneratorProvider,
      Provider<OnDeviceDetection> onDeviceDetectionProvider,
      Provider<ITrackerUtils> trackerUtilsProvider,
      Provider<IClientApiMethodUtil> apiMethodUtilProvider) {
    this.jobEnqueueProvider = jobEnqueueProvider;
    this.retryMessageQueueProvider = retryMessageQueueProvider;
    this.preferencesProvider = preferencesProvider;
    this.commonUtilsProvider = commonUtilsProvider;
    this.idGeneratorProvider = idGeneratorProvider;
    this.onDeviceDetectionProvider = onDeviceDetectionProvider;
    this.trackerUtilsProvider = trackerUtilsProvider;
    this.apiMethodUtilProvider = apiMethodUtilProvider;
  }

  @Override
  public OddYaraDownloader get() {
    // Arguments follow the constructor order: job queue, retry queue, preferences, common utils,
    // time utils, detection, tracker, then the API provider.
    return newInstance(
        jobEnqueueProvider.get(),
        retryMessageQueueProvider.get(),
        preferencesProvider.get(),
        commonUtilsProvider.get(),
        idGeneratorProvider.get(),
        onDeviceDetectionProvider.get(),
        trackerUtilsProvider.get(),
        apiMethodUtilProvider);
  }

  /**
   * Static entry point that only wraps the providers; no dependency is resolved here.
   */
  public static OddYaraDownloaderFactory create(
      Provider<IJobEnqueue> jobEnqueueProvider,
      Provider<RetryMsgQueueScheduler> retryMessageQueueProvider,
      Provider<DevicePreferences> preferencesProvider,
      Provider<CommonUtils> commonUtilsProvider,
      Provider<TimeUtils> idGeneratorProvider,
      Provider<OnDeviceDetection> onDeviceDetectionProvider,
      Provider<ITrackerUtils> trackerUtilsProvider,
      Provider<IClientApiMethodUtil> apiMethodUtilProvider) {
    return new OddYaraDownloaderFactory(
        jobEnqueueProvider,
        retryMessageQueueProvider,
        preferencesProvider,
        commonUtilsProvider,
        idGeneratorProvider,
        onDeviceDetectionProvider,
        trackerUtilsProvider,
        apiMethodUtilProvider);
  }

  /**
   * Builds a downloader from instances already in hand; the DeviceStorage callback is created
   * inside the downloader's constructor, not here.
   */
  public static OddYaraDownloader newInstance(
      IJobEnqueue jobEnqueue,
      RetryMsgQueueScheduler retryMessageQueue,
      DevicePreferences preferences,
      CommonUtils commonUtils,
      TimeUtils idGenerator,
      OnDeviceDetection onDeviceDetection,
      ITrackerUtils trackerUtils,
      Provider<IClientApiMethodUtil> apiMethodUtilProvider) {
    return new OddYaraDownloader(
        jobEnqueue,
        retryMessageQueue,
        preferences,
        commonUtils,
        idGenerator,
        onDeviceDetection,
        trackerUtils,
        apiMethodUtilProvider);
  }
}
