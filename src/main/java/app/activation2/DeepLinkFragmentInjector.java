/*
 * Sets the fragment's flavorApi field directly to the given activation controller, so it must be
 * called before the fragment uses that field.
 */
package app.activation2;

import com.velrino.zonealarm.mobilesecurity.registration.deeplink_activation_fragment.DeepLinkActivationFragment;

import app.callback.ActivationController;

public final class DeepLinkFragmentInjector {
    public static void injectDependency(DeepLinkActivationFragment fragment, ActivationController flavorApi) {
        fragment.flavorApi = flavorApi;
    }
}
