/*
 * Dependency-injection factory that builds a PolicyClient from a server client, a Gson builder and
 * a policy key provider. On every call, get fetches each dependency from its provider and hands
 * them to newInstance, so every get yields a new PolicyClient. The static create and newInstance
 * let wiring code build the factory, or the client, directly.
 */
package app.remote;

import dagger.internal.Factory;

import app.policy.json.PolicyGsonBuilder;
import javax.inject.Provider;
import com.gallarix.core.policy.PolicyKeyProvider;

public final class PolicyClientFactory implements Factory<PolicyClient> {
    private final Provider<ServerApiClient> clientProvider;
    private final Provider<PolicyGsonBuilder> stateProvider;
    private final Provider<PolicyKeyProvider> policyProvider;

    public PolicyClientFactory(Provider<ServerApiClient> clientProvider, Provider<PolicyGsonBuilder> stateProvider, Provider<PolicyKeyProvider> policyProvider) {
        this.clientProvider = clientProvider;
        this.stateProvider = stateProvider;
        this.policyProvider = policyProvider;
    }

    @Override
    public PolicyClient get() {
        return newInstance(clientProvider.get(), stateProvider.get(), policyProvider.get());
    }

    public static PolicyClient newInstance(ServerApiClient client, PolicyGsonBuilder state, PolicyKeyProvider pe) {
        return new PolicyClient(client, state, pe);
    }

    public static PolicyClientFactory create(Provider<ServerApiClient> clientProvider, Provider<PolicyGsonBuilder> stateProvider, Provider<PolicyKeyProvider> policyProvider) {
        return new PolicyClientFactory(clientProvider, stateProvider, policyProvider);
    }
}
