/*
 * Dagger factory for PolicyKeyProvider: create wraps a provider of OnDeviceDetection, and each get
 * resolves it and builds a new PolicyKeyProvider.
 */
package com.gallarix.core.policy;

import com.velrino.odd.OnDeviceDetection;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PolicyKeyProviderFactory implements Factory<PolicyKeyProvider> {
  private final Provider<OnDeviceDetection> onDeviceDetectionProvider;

  public PolicyKeyProviderFactory(Provider<OnDeviceDetection> onDeviceDetectionProvider) {
    this.onDeviceDetectionProvider = onDeviceDetectionProvider;
  }

  @Override
  public PolicyKeyProvider get() {
    // Each new instance starts with its own empty EncryptedData cache, so instances built here do
    // not share a loaded record.
    return newInstance(onDeviceDetectionProvider.get());
  }

  public static PolicyKeyProviderFactory create(
      Provider<OnDeviceDetection> onDeviceDetectionProvider) {
    return new PolicyKeyProviderFactory(onDeviceDetectionProvider);
  }

  /**
   * Lets callers build a PolicyKeyProvider from an OnDeviceDetection they already hold, without a
   * provider.
   */
  public static PolicyKeyProvider newInstance(OnDeviceDetection onDeviceDetection) {
    return new PolicyKeyProvider(onDeviceDetection);
  }
}
