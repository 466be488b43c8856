package com.velrino.urlrsdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/** Helpers that put scan results together and filter or join collections. */
public final class ReputationUtils {
    private ReputationUtils() {
    }

    /** The JSON a scan hands its caller: the reputation answer and the Yara answer, each when there is one. */
    public static String buildResult(String reputation, String yara) {
        JSONObject result = new JSONObject();
        try {
            putJson(result, "reputation", reputation);
            putJson(result, "yara", yara);
        } catch (JSONException e) {
            return "{}";
        }
        return result.toString();
    }

    /** The details of a downloaded file's scan that go back to the engine. */
    public static String toScanResult(String reputation, String yara) {
        return buildResult(reputation, yara);
    }

    private static void putJson(JSONObject target, String key, String value) throws JSONException {
        if (value == null) {
            return;
        }
        try {
            target.put(key, new JSONObject(value));
        } catch (JSONException notJson) {
            target.put(key, value);
        }
    }

    public static <T> T[] concat(T[] first, T[] second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static <T> List<T> filter(Collection<T> items, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                if (predicate.test(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
