/*
 * Dagger factory for UploadSamplesJobHandler. It holds one Provider per constructor argument. On
 * each get() call it asks every provider for a value and passes the values to the handler's
 * constructor in the same order. create() builds the factory from providers, and the static
 * newUploadSamplesJobHandler builds a handler directly from ready values.
 */
package wi;

import android.content.Context;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.configuration.VPNSettingsProvider;

import app.connection.state.ConnectionStateSource;
import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.common.prefs.DevicePreferences;
import javax.inject.Provider;

public final class UploadSamplesJobHandlerFactory implements dagger.internal.Factory<UploadSamplesJobHandler> {
  private final Provider<Context> contextProvider;

  private final Provider<DevicePreferences> prefsProvider;

  /**
   * This feeds the handler's connState parameter. The handler keeps it as uploadState and reads
   * the retry delay from it.
   */
  private final Provider<ConnectionStateSource> uploadStateProvider;

  private final Provider<ResilientHttpClient> httpClientProvider;

  /**
   * This supplies the VPNSettingsProvider from which the handler reads the sampling upload URL.
   */
  private final Provider<VPNSettingsProvider> settingsProviderProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<CommonUtils> commonUtilsProvider;

  private final Provider<IJobEnqueue> jobEnqueueProvider;

  /**
   * All eight dependency types are distinct, so passing providers in the wrong order fails to
   * compile rather than mixing them up.
   */
  public UploadSamplesJobHandlerFactory(Provider<Context> contextProvider, Provider<DevicePreferences> prefsProvider, Provider<ConnectionStateSource> uploadStateProvider, Provider<ResilientHttpClient> httpClientProvider, Provider<VPNSettingsProvider> settingsProviderProvider, Provider<Utils> utilsProvider, Provider<CommonUtils> commonUtilsProvider, Provider<IJobEnqueue> jobEnqueueProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.uploadStateProvider = uploadStateProvider;
    this.httpClientProvider = httpClientProvider;
    this.settingsProviderProvider = settingsProviderProvider;
    this.utilsProvider = utilsProvider;
    this.commonUtilsProvider = commonUtilsProvider;
    this.jobEnqueueProvider = jobEnqueueProvider;
  }

  @Override
  public UploadSamplesJobHandler get() {    return newUploadSamplesJobHandler(contextProvider.get(), prefsProvider.get(), uploadStateProvider.get(), httpClientProvider.get(), settingsProviderProvider.get(), utilsProvider.get(), commonUtilsProvider.get(), jobEnqueueProvider.get());  }

  public static UploadSamplesJobHandlerFactory create(Provider<Context> contextProvider, Provider<DevicePreferences> prefsProvider, Provider<ConnectionStateSource> uploadStateProvider, Provider<ResilientHttpClient> httpClientProvider, Provider<VPNSettingsProvider> settingsProviderProvider, Provider<Utils> utilsProvider, Provider<CommonUtils> commonUtilsProvider, Provider<IJobEnqueue> jobEnqueueProvider) {
    return new UploadSamplesJobHandlerFactory(contextProvider, prefsProvider, uploadStateProvider, httpClientProvider, settingsProviderProvider, utilsProvider, commonUtilsProvider, jobEnqueueProvider);
  }

        /**
         * Static construction that skips the providers. The parameters must follow the handler
         * constructor's order, with connState in third place.
         */
        public static UploadSamplesJobHandler newUploadSamplesJobHandler(Context context,   DevicePreferences prefs,   ConnectionStateSource connState,   ResilientHttpClient httpClient,   VPNSettingsProvider settingsProvider,   Utils utils,   CommonUtils commonUtils,   IJobEnqueue jobEnqueue) {    return new UploadSamplesJobHandler(context, prefs, connState, httpClient, settingsProvider, utils, commonUtils, jobEnqueue);  }
}
