/*
 * Singleton that keeps one SharedSubcomponent in a static field.
 */
package telreren;

import kotlin.jvm.internal.Intrinsics;

public final class TelreRenHolder {

  public static final TelreRenHolder INSTANCE = new TelreRenHolder();
  /**
   * Written at most once, through setTelreRen.
   */
  private static SharedSubcomponent telreRen;

  private TelreRenHolder() {
  }

  /**
   * Null fails the Kotlin check first. A second call throws even with the same object, because
   * only whether the field is non-null is tested.
   */
  public final void setTelreRen(SharedSubcomponent telreRen) {
    Intrinsics.checkNotNullParameter(telreRen, "telreRen");
      if (TelreRenHolder.telreRen != null) {
          throw new RuntimeException("TelreRen should be created only once");
      }

    TelreRenHolder.telreRen = telreRen;
  }
}
