/*
 * Dagger factory for DexKeyProvider: create wraps a provider of PolicyKeyProvider, each get
 * resolves that provider and builds a new DexKeyProvider through newInstance, and newInstance can
 * also be called directly with an instance in hand.
 */
package com.gallarix.core.policy;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DexKeyProviderFactory implements Factory<DexKeyProvider> {
  private final Provider<PolicyKeyProvider> policyKeyProvider;

  public DexKeyProviderFactory(Provider<PolicyKeyProvider> policyKeyProvider) {
    this.policyKeyProvider = policyKeyProvider;
  }

  @Override
  public DexKeyProvider get() {
    // The provider is resolved on every get, so whether the PolicyKeyProvider is shared depends on
    // its binding.
    return newInstance(policyKeyProvider.get());
  }

  public static DexKeyProviderFactory create(Provider<PolicyKeyProvider> policyKeyProvider) {
    return new DexKeyProviderFactory(policyKeyProvider);
  }

  public static DexKeyProvider newInstance(PolicyKeyProvider policyKeyProvider) {
    return new DexKeyProvider(policyKeyProvider);
  }
}
