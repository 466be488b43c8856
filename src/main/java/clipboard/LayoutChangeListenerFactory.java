/*
 * Dagger factory for LayoutChangeListener. Each get() builds a new listener bound to the protector
 * that the provider supplies at that moment.
 */
package clipboard;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LayoutChangeListenerFactory implements Factory<LayoutChangeListener> {
    private final Provider<ClipboardProtector> protectorProvider;

    public LayoutChangeListenerFactory(Provider<ClipboardProtector> protectorProvider) {

        this.protectorProvider = protectorProvider;
    }

    @Override
    public LayoutChangeListener get() {
        // The new listener holds no view yet, so the caller must call setView before layouts do
        // anything.
        return newLayoutChangeListener(protectorProvider.get());
    }

    public static LayoutChangeListenerFactory create(Provider<ClipboardProtector> protectorProvider) {
        return new LayoutChangeListenerFactory(protectorProvider);
    }

    public static LayoutChangeListener newLayoutChangeListener(ClipboardProtector protector) {
        return new LayoutChangeListener(protector);
    }
}
