/*
 * Implements SyncDataSource by reading storage through DeviceBuilder for the given context and
 * config, and remote config through RemoteConfigManager. The last sync time lives under one
 * shared-preference key that the getter, setter and clear method all use.
 */
package sync.data;

import android.content.Context;

import app.feature.FeatureStatus;

import network.BaseRequest;

import org.json.JSONException;

import remoteconfig.RemoteConfig;
import remoteconfig.RemoteConfigManager;

import storage.DeviceBuilder;

import utils.RestUtils;

public final class DefaultSyncDataSource implements SyncDataSource {
    private final Context context;
    private final com.moengage.core.b_2 config;

    public DefaultSyncDataSource(Context context, com.moengage.core.b_2 config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public FeatureStatus getStoredState() {
        return DeviceBuilder.instance.getRepository(this.context, this.config).getFeatureStatus();
    }

    @Override
    public void clearLastSync() {
        DeviceBuilder.instance.getSharedPreference(this.context, this.config).removeKey("last_message_sync");
    }

    @Override
    public BaseRequest getBaseRequest() throws JSONException {
        BaseRequest baseRequest = RestUtils.getBaseRequest(this.context);
        return baseRequest;
    }

    @Override
    public boolean isSyncEnabled() {
        // Read from the repository's stored sync preferences on each call.
        return DeviceBuilder.instance.getRepository(this.context, this.config).getSyncPreferences().enabled;
    }

    @Override
    public long getLastSyncTime() {
        // Defaults to 0 when the key is absent, which is also what a read returns after
        // clearLastSync removes it.
        return DeviceBuilder.instance.getSharedPreference(this.context, this.config).getLong("last_message_sync", 0L);
    }

    @Override
    public void setLastSyncTime(long value) {
        DeviceBuilder.instance.getSharedPreference(this.context, this.config).putLong("last_message_sync", value);
    }

    @Override
    public RemoteConfig getDeviceState() {
        return RemoteConfigManager.instance.getConfig();
    }

    @Override
    public long getSdkTimestamp() {
        // Read from the current remote config on every call rather than kept here.
        return RemoteConfigManager.instance.getConfig().getSdkTimestamp();
    }
}
