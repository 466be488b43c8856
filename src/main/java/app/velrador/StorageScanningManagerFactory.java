/*
 * Dagger factory for StorageScanningManager. get() resolves all six providers on each call and
 * builds a new manager, while create and newInstance build the factory or the manager directly.
 */
package app.velrador;

import android.content.Context;

import javax.inject.Provider;
import app.threat.ThreatReporter;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.INotificationHelperUtil;
import dagger.internal.Factory;

public final class StorageScanningManagerFactory implements Factory<StorageScanningManager> {
  private final Provider<Context> contextProvider;

  private final Provider<StorageScanner> scannerProvider;

  /**
   * Supplies the ThreatReporter that the manager reports merged threats to.
   */
  private final Provider<ThreatReporter> policyProvider;

  private final Provider<IJobEnqueue> enqueueProvider;

  private final Provider<INotificationHelperUtil> notificationProvider;

  private final Provider<DevicePreferences> prefsProvider;

  public StorageScanningManagerFactory(Provider<Context> contextProvider,
      Provider<StorageScanner> scannerProvider, Provider<ThreatReporter> policyProvider,
      Provider<IJobEnqueue> enqueueProvider,
      Provider<INotificationHelperUtil> notificationProvider,
      Provider<DevicePreferences> prefsProvider) {
    this.contextProvider = contextProvider;
    this.scannerProvider = scannerProvider;
    this.policyProvider = policyProvider;
    this.enqueueProvider = enqueueProvider;
    this.notificationProvider = notificationProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public StorageScanningManager get() {
    // Argument order follows the manager's constructor: context, scanner, reporter, job queue,
    // notification helper, preferences.
    return newInstance(contextProvider.get(), scannerProvider.get(), policyProvider.get(), enqueueProvider.get(), notificationProvider.get(), prefsProvider.get());
  }

  /**
   * Builds the manager from already-resolved dependencies.
   */
  public static StorageScanningManager newInstance(Context ctx, StorageScanner scanner,
      ThreatReporter policy, IJobEnqueue enqueue, INotificationHelperUtil notificationHelper,
      DevicePreferences prefs) {
    return new StorageScanningManager(ctx, scanner, policy, enqueue, notificationHelper, prefs);
  }

  public static StorageScanningManagerFactory create(Provider<Context> contextProvider,
      Provider<StorageScanner> scannerProvider, Provider<ThreatReporter> policyProvider,
      Provider<IJobEnqueue> enqueueProvider,
      Provider<INotificationHelperUtil> notificationProvider,
      Provider<DevicePreferences> prefsProvider) {
    return new StorageScanningManagerFactory(contextProvider, scannerProvider, policyProvider, enqueueProvider, notificationProvider, prefsProvider);
  }
}
