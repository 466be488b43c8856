package app.usage;

import android.content.pm.PackageManager;

import dagger.MembersInjector;

public final class PackageManagerInjector implements MembersInjector<AppUsageViewModel> {
    /**
     * Assigns the field directly, so packageManager on AppUsageViewModel must stay accessible from
     * this package.
     */
    public static void injectPackageManager(AppUsageViewModel viewModel, PackageManager packageManager) {
        viewModel.packageManager = packageManager;
    }
}
