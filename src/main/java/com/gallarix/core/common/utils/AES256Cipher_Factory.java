/*
 * Dagger factory that creates AES256Cipher instances from a PolicyKeyProvider provider.
 */
package com.gallarix.core.common.utils;

import com.gallarix.core.policy.PolicyKeyProvider;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AES256Cipher_Factory implements Factory<AES256Cipher> {
  private final Provider<PolicyKeyProvider> secretsApiProvider;

  public AES256Cipher_Factory(Provider<PolicyKeyProvider> secretsApiProvider) {
    this.secretsApiProvider = secretsApiProvider;
  }

  /**
   * Resolves the provider on each call and returns a new cipher wrapper; nothing is cached here.
   */
  @Override
  public AES256Cipher get() {
    return newInstance(secretsApiProvider.get());
  }

  public static AES256Cipher_Factory create(Provider<PolicyKeyProvider> secretsApiProvider) {
    return new AES256Cipher_Factory(secretsApiProvider);
  }

  /**
   * Builds a cipher from a key provider the caller already holds.
   */
  public static AES256Cipher newInstance(PolicyKeyProvider secretsApi) {
    return new AES256Cipher(secretsApi);
  }
}
