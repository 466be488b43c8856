/*
 * Dagger factory for ProtectedActionCallback. Each get() wraps the provider's current
 * ClipboardProtector in a new callback, which that callback later uses to strip copy items from
 * menus.
 */
package clipboard;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProtectedActionCallbackFactory implements Factory<ProtectedActionCallback> {
    private final Provider<ClipboardProtector> protectorProvider;

    public ProtectedActionCallbackFactory(Provider<ClipboardProtector> protectorProvider) {

        this.protectorProvider = protectorProvider;
    }

    @Override
    public ProtectedActionCallback get() {
        // The returned callback starts with no delegate, and the caller attaches one through
        // setDelegate if a callback was already set.
        return newProtectedActionCallback(protectorProvider.get());
    }

    public static ProtectedActionCallbackFactory create(Provider<ClipboardProtector> protectorProvider) {
        return new ProtectedActionCallbackFactory(protectorProvider);
    }

    public static ProtectedActionCallback newProtectedActionCallback(ClipboardProtector clipboardProtector) {
        return new ProtectedActionCallback(clipboardProtector);
    }
}
