/*
 * Lists what sync needs: feature status, remote config state, a sync toggle, a base request and a
 * last-sync time that can be read, set and cleared.
 */
package sync.data;

import app.feature.FeatureStatus;

import network.BaseRequest;

import org.json.JSONException;

import remoteconfig.RemoteConfig;

public interface SyncDataSource {
    BaseRequest getBaseRequest() throws JSONException;

    RemoteConfig getDeviceState();

    long getLastSyncTime();

    long getSdkTimestamp();

    FeatureStatus getStoredState();

    boolean isSyncEnabled();

    void setLastSyncTime(long time);

    void clearLastSync();
}
