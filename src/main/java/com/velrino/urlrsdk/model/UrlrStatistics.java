package com.velrino.urlrsdk.model;

import androidx.annotation.Keep;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One entry of the action history (a block or another action the engine took), as the engine
 * reports it in JSON. The statics reach the history the native engine (urlr-lib) keeps in the VPN
 * process.
 */
@Keep
public class UrlrStatistics {
    private final JSONObject data;

    private UrlrStatistics(JSONObject data) {
        this.data = data;
    }

    public static UrlrStatistics fromJson(JSONObject json) {
        return json == null ? null : new UrlrStatistics(json);
    }

    public static List<UrlrStatistics> fromJsonArray(String json) throws JSONException {
        List<UrlrStatistics> result = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return result;
        }
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            result.add(new UrlrStatistics(array.getJSONObject(i)));
        }
        return result;
    }

    /** The entry for the given id, from the engine's history. */
    public static UrlrStatistics getById(long id) {
        try {
            String json = getUrlrBlockByID(id);
            return json == null ? null : fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Copies this entry's fields into json; with overwrite false a field json already has stays. */
    public void h(boolean overwrite, JSONObject json) throws JSONException {
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (overwrite || !json.has(key)) {
                json.put(key, data.get(key));
            }
        }
    }

    public JSONObject toJson() {
        return data;
    }

    @Override
    public String toString() {
        return data.toString();
    }

    public static native String getUrlrBlocks(long afterTimestamp);

    public static native String getUrlrBlockByID(long id);

    public static native void deleteBefore(long timestamp);

    public static native void setQuietPeriod(long millis);

    public static native void setTtlMillis(long millis);

    public static native long computeDelay(long value);
}
