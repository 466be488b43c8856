/*
 * Dagger factory returning a new PolicyGsonBuilder on every get; the factory itself is a lazily
 * created singleton held in a nested class.
 */
package app.policy.json;

import dagger.internal.Factory;

public final class PolicyGsonBuilderFactory implements Factory<PolicyGsonBuilder> {


  @Override
  public PolicyGsonBuilder get() {
    return create();
  }

  public static PolicyGsonBuilderFactory getInstance() {
    return Holder.instance;
  }

  public static PolicyGsonBuilder create() {
    return new PolicyGsonBuilder();
  }

  private static final class Holder {

    private static final PolicyGsonBuilderFactory instance = new PolicyGsonBuilderFactory();
  }
}
