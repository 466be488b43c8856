package cynenex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;

import com.google.android.play.core.splitcompat.p_2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import splitinstall.InstallManager;

/** Splitstate broadcaster to listen for broadcasts about split state changes */
public abstract class SplitStateBroadcaster<StateT> {

  /** Registered state listeners */
  protected final Set<StateListener<StateT>> listeners = new HashSet<>();

  /**
   * Exposed so subclasses and callers can reach the install manager directly; it is never
   * reassigned.
   */
  public final InstallManager installManager;
  private final IntentFilter filter;
  /**
   * The receiver is registered and unregistered through this same context, so both calls always
   * target one object.
   */
  private final Context appContext;

  @Nullable
  private StateReceiver receiver = null;

  private volatile boolean active = false;

  protected SplitStateBroadcaster(
      InstallManager installManager, IntentFilter filter, Context context) {
    this.installManager = installManager;
    this.filter = filter;
    this.appContext = p_2.c(context);
  }

  /** Broadcast receive method */
  protected abstract void onReceive(Context context, Intent intent);

  /** Update the broadcaster receiver */
  private void updateReceiver() {
    // Keeps the rule that a receiver exists only while the broadcaster is active or has a
    // listener. The null checks stop a double register or a double unregister.
    if (!this.active && this.listeners.isEmpty() && this.receiver != null) {
      this.appContext.unregisterReceiver(this.receiver);
      this.receiver = null;
    } else if ((this.active || !this.listeners.isEmpty()) && this.receiver == null) {
      this.receiver = new StateReceiver(this);
      this.appContext.registerReceiver(this.receiver, this.filter);
    }
  }

  /** Keeps the receiver registered even when there are no listeners */
  public final synchronized void setActive(boolean active) {
    // Setting active to false removes the receiver only if no listeners remain.
    this.active = active;
    updateReceiver();
  }

  /** Notify the listeners of broadcast */
  public final synchronized void notifyListeners(StateT state) {
    // Iterates over a copy, so a listener can add or remove listeners from inside onStateUpdate
    // without breaking the loop. Notification order follows the HashSet and is unspecified.
    Iterator it = (new HashSet(this.listeners)).iterator();

    while (it.hasNext()) {
      StateListener listener = (StateListener) it.next();
      listener.onStateUpdate(state);
    }
  }

  /** Check whether the receiver is registered */
  public final synchronized boolean isRegistered() {
    return this.receiver != null;
  }
}
