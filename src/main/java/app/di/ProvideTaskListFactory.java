/*
 * Static helper that passes eleven device check objects, in a fixed order, to
 * SdkModule.provideTaskList. It rejects a null result before returning the list. Because the
 * module appends each argument in the order it receives it, the order of these parameters decides
 * the order of entries in the resulting list of DevicePropertyHolder values.
 */
package app.di;

import dagger.internal.Preconditions;

import device.checks.AdbEnabledCheck;
import device.checks.AppCertificateCheck;
import device.checks.DataEncryptionCheck;
import device.checks.DeveloperModeCheck;
import device.checks.HeartbleedCheck;
import device.checks.NonMarketAppsCheck;
import device.checks.QualcommLibCheck;
import device.checks.ScreenLockCheck;
import device.checks.SecurityPatchCheck;
import device.checks.SelinuxCheck;
import device.checks.StoragePermissionCheck;
import devicedata.DevicePropertyHolder;

import java.util.List;

public final class ProvideTaskListFactory {
  /**
   * Parameter order mirrors provideTaskList exactly. Swapping two arguments of different types
   * would not compile, but reordering both signatures together would change the list order.
   */
  public static List<DevicePropertyHolder> proxyProvideTaskList(
      SdkModule instance,
      AdbEnabledCheck adbEnabledCheck,
      NonMarketAppsCheck nonMarketAppsCheck,
      DeveloperModeCheck developerModeCheck,
      HeartbleedCheck heartbleedCheck,
      DataEncryptionCheck dataEncryptionCheck,
      ScreenLockCheck screenLockCheck,
      SelinuxCheck selinuxCheck,
      SecurityPatchCheck securityPatchCheck,
      StoragePermissionCheck storagePermissionCheck,
      QualcommLibCheck qualcommLibCheck,
      AppCertificateCheck appCertificateCheck) {
    // If the module returns null, Preconditions.checkNotNull throws a NullPointerException with
    // the message below.
    return Preconditions.checkNotNull(
        instance.provideTaskList(
            adbEnabledCheck,
            nonMarketAppsCheck,
            developerModeCheck,
            heartbleedCheck,
            dataEncryptionCheck,
            screenLockCheck,
            selinuxCheck,
            securityPatchCheck,
            storagePermissionCheck,
            qualcommLibCheck,
            appCertificateCheck),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
