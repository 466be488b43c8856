/*
 * Dagger factory that builds a ClipboardGuard around a ClipboardProtector. get() resolves the
 * protector from its provider and hands it to the static newClipboardGuard, which code holding a
 * protector can also call directly.
 */
package clipboard;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClipboardGuardFactory implements Factory<ClipboardGuard> {
    private final Provider<ClipboardProtector> protectorProvider;

    public ClipboardGuardFactory(Provider<ClipboardProtector> protectorProvider) {

        this.protectorProvider = protectorProvider;
    }

    @Override
    public ClipboardGuard get() {
        // The provider is asked again on every call, so whether guards share a protector depends
        // on how that provider is scoped.
        return newClipboardGuard(protectorProvider.get());
    }

    public static ClipboardGuardFactory create(Provider<ClipboardProtector> protectorProvider) {
        return new ClipboardGuardFactory(protectorProvider);
    }

    public static ClipboardGuard newClipboardGuard(ClipboardProtector clipboardProtector) {
        return new ClipboardGuard(clipboardProtector);
    }
}
