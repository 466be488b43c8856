/*
 * Static helper that calls SdkModule.provideHandlerList with the two given objects and rejects a
 * null result before returning the list.
 */
package app.di;

import dagger.internal.Preconditions;

import app.push2.AppScanner;
import app.wifi.ArpPoisonDetector;
import clear.AppDataCleaner;

import java.util.List;

public final class ProvideHandlerListFactory {
  public static List<AppDataCleaner> proxyProvideHandlerList(
      SdkModule instance, AppScanner appScanner, ArpPoisonDetector arpPoisonDetector) {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message if the module
    // method returns null.
    return Preconditions.checkNotNull(
        instance.provideHandlerList(appScanner, arpPoisonDetector),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
