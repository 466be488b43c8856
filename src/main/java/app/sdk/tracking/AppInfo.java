/*
 * Carries app-level tracking fields and writes them as the JSON object that TrackingPayload nests
 * under "environment". The nested AppInfoFactory fills an instance from the package manager, the
 * tracking configuration and the instance-id helper. The setters return this so the factory can
 * chain them. toJson then maps each field to a snake_case key.
 */
package app.sdk.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.queue2.AppInstanceIdHelper;
import sdk.core.SdkVersion;
import tracking.network.TrackingNetworkConfig;

public class AppInfo {

    private String appStoreId;
    private String appId;
    private String appInstanceId;
    private String appVersion;
    private int appBuild;
    private String sdkVersion;
    /**
     * Extra key/value pairs; null unless the configuration supplies extras.
     */
    private Map<String, String> plugins;

    public int getAppBuild() {
        return appBuild;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public String getAppStoreId() {
        return appStoreId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Map<String, String> getPlugins() {
        return plugins;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public AppInfo setAppBuild(int appBuild) {
        this.appBuild = appBuild;
        return this;
    }

    public AppInfo setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public AppInfo setAppInstanceId(String appInstanceId) {
        this.appInstanceId = appInstanceId;
        return this;
    }

    public AppInfo setAppStoreId(String appStoreId) {
        this.appStoreId = appStoreId;
        return this;
    }

    public AppInfo setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public AppInfo setPlugins(Map<String, String> plugins) {
        this.plugins = plugins;
        return this;
    }

    public AppInfo setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // org.json drops a key whose value is null, so unset string fields are left out instead of
        // being written as null.
        json.put("sdk_version", getSdkVersion());
        json.put("app_version", getAppVersion());
        json.put("app_build", getAppBuild());
        json.put("app_store_id", getAppStoreId());
        json.put("app_id", getAppId());
        json.put("app_instance_id", getAppInstanceId());
        if (getPlugins() != null) {
            for (Map.Entry<String, String> plugin : getPlugins().entrySet()) {
                // For example, an entry "foo" → "bar" becomes the key "plugin_foo" with the value
                // "bar"; the prefix keeps plugin keys apart from the fixed keys above.
                json.put(String.format("%s%s", "plugin_", plugin.getKey()), plugin.getValue());
            }
        }
        return json;
    }

    public static class AppInfoFactory {

        private Context context;
        private TrackingNetworkConfig config;
        private AppInstanceIdHelper instanceIdProvider;

        public AppInfoFactory(Context context, TrackingNetworkConfig config, AppInstanceIdHelper instanceIdProvider) {
            this.context = context;
            this.config = config;
            this.instanceIdProvider = instanceIdProvider;
        }

        /**
         * Returns null when the package manager cannot find this app's own package, after printing
         * the stack trace; the version helpers treat null as unknown.
         */
        private PackageInfo getPackageInfo(Context context) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return packageInfo;
        }

        private int getVersionCode(Context context) {
            // A found package is looked up twice here; a missing package gives build 0.
            return getPackageInfo(context) != null ? getPackageInfo(context).versionCode : 0;
        }

        private String getVersionName(Context context) {
            // A missing package gives an empty version name instead of null.
            return getPackageInfo(context) != null ? getPackageInfo(context).versionName : "";
        }

        private String getSdkVersion() {
            return SdkVersion.getVersion();
        }

        public AppInfo create() {
            AppInfo appInfo = new AppInfo();
            // appId is null when there is no config or the config has no SDK section, and toJson
            // then omits "app_id".
            String appId = config != null && config.getSdk() != null ? config.getSdk()
                    .getAppId() : null;
            // context and instanceIdProvider are dereferenced without checks, so both must be
            // non-null; the store id is the app's own package name.
            appInfo.setAppStoreId(context.getPackageName())
                    .setAppId(appId)
                    .setAppInstanceId(instanceIdProvider.getAppInstanceId())
                    .setAppVersion(getVersionName(context))
                    .setAppBuild(getVersionCode(context))
                    .setSdkVersion(getSdkVersion());

            // Without extras the plugins field stays null, so toJson writes no plugin_ keys.
            if (config != null && config.getExtras() != null) {
                appInfo.setPlugins(config.getExtras());
            }

            return appInfo;
        }
    }
}
