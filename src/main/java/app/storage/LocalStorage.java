/*
 * Declares the local storage contract used across the SDK. It covers single values such as ids,
 * the push token, the advertising id, sync timestamps and flags. It also covers the user session,
 * named attributes and cached attributes, and queued messages, data points and batches. The queued
 * records are added, read back in lists of a requested size, updated, counted and deleted.
 */
package app.storage;

import model.AppState;
import model.Attribute;
import model.BatchData;
import model.CachedAttribute;
import model.DataPoint;
import model.DevicePreferences;
import model.Identifiers;
import model.Message;
import model.SdkStatus;
import model.UserSession;

import request.BaseRequest;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public interface LocalStorage {
    void saveUniqueId(String uniqueId);

    void setPushOptedOut(boolean optedOut);

    void clearData();

    void setLastSyncTime(long time);

    int getAppVersionCode();

    String getPushToken();

    boolean isDeviceRegistered();

    boolean isAdIdTrackingEnabled();

    void savePushToken(String token);

    void saveAppVersionCode(int versionCode);

    void saveRemoteConfig(String config);

    long addMessage(Message message);

    void setAdIdTrackingEnabled(boolean enabled);

    void addCachedAttribute(CachedAttribute attribute);

    void saveAttribute(Attribute attribute);

    Attribute getAttribute(String name);

    void clearAttributes();

    void setConfigSyncTime(long time);

    void updateCachedAttribute(CachedAttribute attribute);

    void saveUserSession(UserSession session);

    int deleteDataPoint(DataPoint dataPoint);

    Identifiers getIdentifiers();

    void setLastEventSyncTime(long time);

    long addDataPoint(DataPoint dataPoint);

    BaseRequest getBaseRequest();

    void saveValue(String key, String value);

    void clearPreferences();

    /**
     * This declares JSONException, so callers must catch or rethrow it. getDeviceInfo and
     * buildQueryParams declare it too.
     */
    AppState getAppState() throws JSONException;

    boolean isDebugLogEnabled();

    long getLastSyncTime();

    long addBatch(BatchData batch);

    int updateDataPoint(DataPoint dataPoint);

    /**
     * The int argument is the batch size to read. deleteBatches takes a list of batches, such as
     * the one returned here, to remove them.
     */
    List<BatchData> getBatches(int batchSize);

    long getConfigSyncTime();

    long getLastEventSyncTime();

    void saveTags(Set<String> tags);

    CachedAttribute getCachedAttribute(String name);

    JSONObject getDeviceInfo() throws JSONException;

    SdkStatus getSdkStatus();

    boolean isPushOptedOut();

    String getUniqueId();

    /**
     * Data points are also read by a requested size. getDataPointCount and clearDataPoints act on
     * all stored data points at once.
     */
    List<DataPoint> getDataPoints(int batchSize);

    String getRemoteConfig();

    void setDeviceRegistered(boolean registered);

    void removeExpiredData();

    void clearDataPoints();

    UserSession getUserSession();

    void saveAdvertisingId(String advertisingId);

    int getDataPointCount();

    void deleteBatches(List<BatchData> batches);

    void setDebugLogEnabled(boolean enabled);

    DevicePreferences getDevicePreferences();

    void setSessionCount(int count);

    String getAdvertisingId();

    String getAppVersionName();

    Set<String> getTags();

    /**
     * Preferences and identifiers come in as arguments. getDevicePreferences and getIdentifiers
     * supply both from this same store.
     */
    JSONObject buildQueryParams(DevicePreferences preferences, Identifiers identifiers) throws JSONException;
}
