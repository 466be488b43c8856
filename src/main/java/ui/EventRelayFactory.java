/*
 * Singleton factory, created lazily through a nested holder class. Its get() returns a fresh
 * EventRelay on each call, so relays and their registered listeners are not shared.
 */
package ui;

import dagger.internal.Factory;

public final class EventRelayFactory implements Factory<EventRelay> {
  private static final class InstanceHolder {
    private static final EventRelayFactory INSTANCE = new EventRelayFactory();
  }

  public static EventRelayFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static EventRelay newInstance() {
    return new EventRelay();
  }

  @Override
  public EventRelay get() {
    return newInstance();
  }
}
