/*
 * Keeps one CoreComponent in a static field that is set once and then read from anywhere.
 */
package app.di3;

import com.gallarix.core.common.utils.Preconditions;

import app.di2.CoreComponent;

public class CoreComponentHolder {

  private static CoreComponent coreComponent;

  public static CoreComponent getCoreComponent() {
    return Preconditions.checkNotNull(coreComponent, "coreComponent");
  }

  public static void setCoreComponent(CoreComponent component) {
    // A second call throws even if it passes the same component. A first call with null leaves the
    // field unset, so a later call still succeeds.
    if (coreComponent == null) {
      coreComponent = component;
    } else {
      throw new RuntimeException("CoreComponent should be created only once");
    }
  }
}
