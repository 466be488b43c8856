/*
 * Dagger subcomponent, configured with WorkerModule, that fills the injected fields of a
 * SdkPolicyDownloadWorker.
 */
package app.di;

import dagger.Subcomponent;
import com.gallarix.sdk.policy.SdkPolicyDownloadWorker;

import workers.WorkerModule;

@Subcomponent(modules = { WorkerModule.class })
public interface SdkPolicyDownloadSubcomponent {

	void inject(SdkPolicyDownloadWorker target);
}
