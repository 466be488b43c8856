package factories;

import com.gallarix.core.common.utils.LocalizationUtils;
import dagger.internal.Factory;

import provider.InstanceProvider;

public final class LocalizedPinningNotifierFactory implements Factory<LocalizedPinningNotifier> {
    private final InstanceProvider<PinningSettings> verifierProvider;
    private final InstanceProvider<LocalizationUtils> utilsProvider;
    
    public LocalizedPinningNotifierFactory(InstanceProvider<PinningSettings> verifierProvider, InstanceProvider<LocalizationUtils> utilsProvider) {
        this.verifierProvider = verifierProvider;
        this.utilsProvider = utilsProvider;
    }
    
    public static LocalizedPinningNotifier create(PinningSettings verifier, LocalizationUtils utils) {
        return new LocalizedPinningNotifier(verifier, utils);
    }
    
    public static LocalizedPinningNotifierFactory newInstance(InstanceProvider<PinningSettings> verifierProvider, InstanceProvider<LocalizationUtils> utilsProvider) {
        return new LocalizedPinningNotifierFactory(verifierProvider, utilsProvider);
    }
    
    @Override
    public LocalizedPinningNotifier get() {
        return create(verifierProvider.get(), utilsProvider.get());
    }
}
