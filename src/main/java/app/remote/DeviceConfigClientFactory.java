/*
 * Dependency-injection factory that builds a DeviceConfigClient from a server client, a Gson
 * builder and a policy key provider. On every call, get pulls a value from each provider and
 * passes them to newInstance, so each get returns a new client. create builds the factory itself
 * from the providers.
 */
package app.remote;

import dagger.internal.Factory;

import app.policy.json.PolicyGsonBuilder;
import javax.inject.Provider;
import com.gallarix.core.policy.PolicyKeyProvider;

public final class DeviceConfigClientFactory implements Factory<DeviceConfigClient> {
    private final Provider<ServerApiClient> clientProvider;
    private final Provider<PolicyGsonBuilder> stateProvider;
    private final Provider<PolicyKeyProvider> policyProvider;

    public DeviceConfigClientFactory(Provider<ServerApiClient> clientProvider, Provider<PolicyGsonBuilder> stateProvider, Provider<PolicyKeyProvider> policyProvider) {
        this.clientProvider = clientProvider;
        this.stateProvider = stateProvider;
        this.policyProvider = policyProvider;
    }

    @Override
    public DeviceConfigClient get() {
        return newInstance(clientProvider.get(), stateProvider.get(), policyProvider.get());
    }

    /**
     * Public way to build the client from ready dependencies; the client's constructor is
     * package-private.
     */
    public static DeviceConfigClient newInstance(ServerApiClient client, PolicyGsonBuilder state, PolicyKeyProvider pe) {
        return new DeviceConfigClient(client, state, pe);
    }

    public static DeviceConfigClientFactory create(Provider<ServerApiClient> clientProvider, Provider<PolicyGsonBuilder> stateProvider, Provider<PolicyKeyProvider> policyProvider) {
        return new DeviceConfigClientFactory(clientProvider, stateProvider, policyProvider);
    }
}
