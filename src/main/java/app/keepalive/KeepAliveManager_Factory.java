/*
 * Dagger factory for KeepAliveManager. It holds providers for the job queue, the server API client
 * and the preferences store. On each get it pulls one instance from every provider and passes them
 * to the constructor in that order; create and newInstance are static entry points.
 */
package app.keepalive;

import com.gallarix.core.common.jobs.IJobEnqueue;
import dagger.internal.Factory;

import javax.inject.Provider;

import app.prefs.PreferencesStore;
import app.remote.ServerApiClient;

public final class KeepAliveManager_Factory implements Factory<KeepAliveManager> {
  private final Provider<IJobEnqueue> enqueueProvider;

  private final Provider<ServerApiClient> apiProvider;

  private final Provider<PreferencesStore> prefsProvider;

  public KeepAliveManager_Factory(
      Provider<IJobEnqueue> enqueueProvider,
      Provider<ServerApiClient> apiProvider,
      Provider<PreferencesStore> prefsProvider) {
    this.enqueueProvider = enqueueProvider;
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public KeepAliveManager get() {
    // Providers are resolved here rather than in the constructor, so dependencies are fetched anew
    // on every get call.
    return newInstance(enqueueProvider.get(), apiProvider.get(), prefsProvider.get());
  }

  public static KeepAliveManager_Factory create(
      Provider<IJobEnqueue> enqueueProvider,
      Provider<ServerApiClient> apiProvider,
      Provider<PreferencesStore> prefsProvider) {
    return new KeepAliveManager_Factory(enqueueProvider, apiProvider, prefsProvider);
  }

  public static KeepAliveManager newInstance(IJobEnqueue jobEnqueue, ServerApiClient keepAliveApi,
      PreferencesStore prefs) {
    return new KeepAliveManager(jobEnqueue, keepAliveApi, prefs);
  }
}
