/*
 * Runs NavController.navigate and logs any Exception it throws, with its message, instead of
 * letting it propagate.
 */
package alerts;

import androidx.navigation.NavController;
import androidx.navigation.NavDirections;

import app.logging.FileLogger;
import kotlin.jvm.internal.Intrinsics;

public final class NavControllerExtensionsKt {
  public static final void navigateSafely(NavController $this$navigateSafely, NavDirections directions) {
    Intrinsics.checkNotNullParameter($this$navigateSafely, "<this>");
    Intrinsics.checkNotNullParameter(directions, "directions");

    // The null checks sit outside the try, so a null argument still throws to the caller.
    try {
      $this$navigateSafely.navigate(directions);
    } catch (Exception e) {
      String formattedString = Intrinsics.stringPlus("Failed to navigate, got error - ", e.getMessage());
      FileLogger.error(formattedString);
    }
  }
}
