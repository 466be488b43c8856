/*
 * Dagger factory that builds a KeepAliveJob from the KeepAliveManager its provider supplies; get
 * constructs a new job on every call.
 */
package app.keepalive;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KeepAliveJob_Factory implements Factory<KeepAliveJob> {
  private final Provider<KeepAliveManager> managerProvider;

  public KeepAliveJob_Factory(Provider<KeepAliveManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public KeepAliveJob get() {
    return newInstance(managerProvider.get());
  }

  public static KeepAliveJob_Factory create(Provider<KeepAliveManager> managerProvider) {
    return new KeepAliveJob_Factory(managerProvider);
  }

  public static KeepAliveJob newInstance(KeepAliveManager manager) {
    return new KeepAliveJob(manager);
  }
}
