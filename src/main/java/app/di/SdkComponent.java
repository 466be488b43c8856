/*
 * Dagger component built from SdkModule that also draws bindings from CoreComponent.
 */
package app.di;

import dagger.Component;
import com.gallarix.sdk.GallaRixClient;

import app.di2.CoreComponent;
import workers.WorkerModule;
import provider.SdkProvider;

@Component(
		modules = { SdkModule.class },
		dependencies = { CoreComponent.class }
)
public interface SdkComponent {

	void inject(GallaRixClient target);

	// The caller supplies the WorkerModule instance that the new subcomponent uses.
	SdkPolicyDownloadSubcomponent createPolicyDownloadSubcomponent(WorkerModule module);

	SdkProvider getSdkProvider();

}
