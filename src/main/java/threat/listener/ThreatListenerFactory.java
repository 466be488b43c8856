/*
 * Dagger factory that returns a new ThreatListenerHub on every get() through the static
 * createHub(). The factory itself is a lazily created singleton.
 */
package threat.listener;

import dagger.internal.Factory;

public final class ThreatListenerFactory implements Factory<ThreatListenerHub> {

    @Override
    public ThreatListenerHub get() {
        // The hub is not cached, so two injections get two hubs with separate listener lists.
        return createHub();
    }


    /**
     * Create a new hub instance
     *
     * @return new ThreatListenerHub
     */
    public static ThreatListenerHub createHub() {
        return new ThreatListenerHub();
    }


    private static final class InstanceHolder {
        private static final ThreatListenerFactory instance = new ThreatListenerFactory();
    }
    public static ThreatListenerFactory getInstance() {
        return InstanceHolder.instance;
    }

}
