/*
 * Assigns the given PackageManager directly to an existing AppUsageViewModel's packageManager
 * field, replacing whatever it held.
 */
package app.usage;

import android.content.pm.PackageManager;


public final class PackageManagerInjector {
    public static void injectPackageManager(AppUsageViewModel viewModel, PackageManager packageManager) {
        viewModel.packageManager = packageManager;
    }
}
