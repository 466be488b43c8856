/*
 * Dagger factory for ServerAttributesJob: get() takes a manager from the provider and passes it
 * through newInstance, so each call builds a new job. The static create and newInstance give entry
 * points with and without a provider.
 */
package serverattributes;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerAttributesJobFactory implements Factory<ServerAttributesJob> {
    private final Provider<ServerAttributesManager> provider;

    public ServerAttributesJobFactory(Provider<ServerAttributesManager> provider) {
        this.provider = provider;
    }

    public static ServerAttributesJob newInstance(ServerAttributesManager manager) {
        return new ServerAttributesJob(manager);
    }

    public static ServerAttributesJobFactory create(Provider<ServerAttributesManager> provider) {
        return new ServerAttributesJobFactory(provider);
    }

    @Override
    public ServerAttributesJob get() {
        // The manager is fetched on every call, so whether jobs share one manager depends on the
        // provider's scoping.
        ServerAttributesJob instance = newInstance(provider.get());
        return instance;
    }
}
