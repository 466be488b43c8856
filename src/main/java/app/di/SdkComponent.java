package app.di;

import dagger.Component;
import com.gallarix.sdk.SdkClient;

import app.di2.CoreComponent;
import worker.WorkerModule;
import provider.SdkProvider;

/**
 * Graph built from SdkModule, with a CoreComponent supplying the bindings it lacks.
 */
@Component(
		modules = { SdkModule.class },
		dependencies = { CoreComponent.class }
)
public interface SdkComponent {

	void inject(SdkClient target);

	// Each call creates a child graph bound to the given WorkerModule.
	SdkPolicyDownloadSubcomponent createPolicyDownloadSubcomponent(WorkerModule module);

	SdkProvider getSdkProvider();

}
