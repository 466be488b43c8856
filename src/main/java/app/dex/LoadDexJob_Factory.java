/*
 * Dagger-style factory for LoadDexJob that takes a support.DexLoader and a LocalServerService from
 * their providers on every get() and wires them into a new job.
 */
package app.dex;

import com.gallarix.core.server.LocalServerService;
import dagger.internal.Factory;
import javax.inject.Provider;
import support.DexLoader;

public final class LoadDexJob_Factory implements Factory<LoadDexJob> {
    /**
     * This provides support.DexLoader, as the import says, not app.dex.DexLoader.
     */
    private final Provider<DexLoader> dexStateProvider;
    private final Provider<LocalServerService> localServerProvider;

    public LoadDexJob_Factory(Provider<DexLoader> dexStateProvider, Provider<LocalServerService> localServerProvider) {
        this.dexStateProvider = dexStateProvider;
        this.localServerProvider = localServerProvider;
    }

    @Override
    public LoadDexJob get() {
        // Both providers are queried on every call, so each get() returns a new LoadDexJob.
        return newInstance(this.dexStateProvider.get(), this.localServerProvider.get());
    }

    public static LoadDexJob newInstance(DexLoader dexState, LocalServerService localServer) {
        return new LoadDexJob(dexState, localServer);
    }

    public static LoadDexJob_Factory create(Provider<DexLoader> dexStateProvider, Provider<LocalServerService> localServerProvider) {
        return new LoadDexJob_Factory(dexStateProvider, localServerProvider);
    }
}
