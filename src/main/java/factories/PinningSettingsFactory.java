/*
 * Supplies PinningSettings through one shared factory, created lazily by the holder class on the
 * first getInstance call, which returns a newly constructed settings object from every get or
 * createInstance call.
 */
package factories;

import dagger.internal.Factory;

public final class PinningSettingsFactory implements Factory<PinningSettings> {
    
    private static final class InstanceHolder {
        private static final PinningSettingsFactory INSTANCE = new PinningSettingsFactory();
    }
    
    public static PinningSettingsFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    public static PinningSettings createInstance() {
        return new PinningSettings();
    }
    
    @Override
    public PinningSettings get() {
        return createInstance();
    }
}
