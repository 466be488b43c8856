// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its cache of the app's package info, read from the
// package manager.
package storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoCache {
    private static final AppInfoCache instance = new AppInfoCache();

    private PackageInfo appMeta;

    public static AppInfoCache getInstance() {
        return instance;
    }

    public synchronized PackageInfo getAppMeta(Context context) {
        if (appMeta == null) {
            try {
                appMeta = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                appMeta = new PackageInfo();
            }
        }
        return appMeta;
    }
}
