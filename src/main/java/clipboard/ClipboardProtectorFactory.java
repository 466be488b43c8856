/*
 * Dagger factory that builds a ClipboardProtector. Three dependencies are passed on as unresolved
 * providers, and only the PreferencesStore is resolved here. The guard, layout listener and action
 * callback factories each fetch a ClipboardProtector when their own get() runs. Keeping them lazy
 * lets the protector be built before any of them exists.
 */
package clipboard;

import app.prefs.PreferencesStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClipboardProtectorFactory implements Factory<ClipboardProtector> {
    private final Provider<ClipboardGuard> lifecycleCallbacksProvider;
    private final Provider<LayoutChangeListener> layoutListenerProvider;
    private final Provider<ProtectedActionCallback> callbackProvider;
    private final Provider<PreferencesStore> featureFlagsProvider;

    public ClipboardProtectorFactory(Provider<ClipboardGuard> lifecycleCallbacksProvider, Provider<LayoutChangeListener> layoutListenerProvider, Provider<ProtectedActionCallback> callbackProvider, Provider<PreferencesStore> featureFlagsProvider) {

        this.lifecycleCallbacksProvider = lifecycleCallbacksProvider;
        this.layoutListenerProvider = layoutListenerProvider;
        this.callbackProvider = callbackProvider;
        this.featureFlagsProvider = featureFlagsProvider;
    }

    @Override
    public ClipboardProtector get() {
        // If these three providers were resolved here, each would ask for a ClipboardProtector
        // while this one is still being built. The preferences store has no such link, so it is
        // resolved at once and stored in the protector.
        return newClipboardProtector(lifecycleCallbacksProvider, layoutListenerProvider, callbackProvider, featureFlagsProvider.get());
    }

    public static ClipboardProtectorFactory create(Provider<ClipboardGuard> lifecycleCallbacksProvider, Provider<LayoutChangeListener> layoutListenerProvider, Provider<ProtectedActionCallback> callbackProvider, Provider<PreferencesStore> featureFlagsProvider) {
        return new ClipboardProtectorFactory(lifecycleCallbacksProvider, layoutListenerProvider, callbackProvider, featureFlagsProvider);
    }

    public static ClipboardProtector newClipboardProtector(Provider<ClipboardGuard> lifecycleCallbacks, Provider<LayoutChangeListener> layoutListenerProvider, Provider<ProtectedActionCallback> callbackProvider, PreferencesStore featureFlags) {
        return new ClipboardProtector(lifecycleCallbacks, layoutListenerProvider, callbackProvider, featureFlags);
    }
}
