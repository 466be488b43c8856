/*
 * Builds LocalizedPinningNotifier instances for dependency injection. The factory holds one
 * provider per constructor argument, and each get() call asks both providers for a value and hands
 * them to the static create method. newInstance and create let callers skip the provider wiring or
 * the factory object.
 */
package factories;

import com.gallarix.core.common.utils.LocalizationUtils;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalizedPinningNotifierFactory implements Factory<LocalizedPinningNotifier> {
    private final Provider<PinningSettings> verifierProvider;
    private final Provider<LocalizationUtils> utilsProvider;
    
    public LocalizedPinningNotifierFactory(Provider<PinningSettings> verifierProvider, Provider<LocalizationUtils> utilsProvider) {
        this.verifierProvider = verifierProvider;
        this.utilsProvider = utilsProvider;
    }
    
    public static LocalizedPinningNotifier create(PinningSettings verifier, LocalizationUtils utils) {
        return new LocalizedPinningNotifier(verifier, utils);
    }
    
    public static LocalizedPinningNotifierFactory newInstance(Provider<PinningSettings> verifierProvider, Provider<LocalizationUtils> utilsProvider) {
        return new LocalizedPinningNotifierFactory(verifierProvider, utilsProvider);
    }
    
    @Override
    public LocalizedPinningNotifier get() {
        // Providers are queried on every call, settings first, so no notifier is cached here.
        return create(verifierProvider.get(), utilsProvider.get());
    }
}
