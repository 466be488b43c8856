package com.gallarix.core.model.type_converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Stores a string map in one column as a JSON object.
 */
public class StringsMapTypeConverter {
    private static final Gson GSON = new Gson();

    public static Map<String, String> stringToMap(String data) {
        if (data == null) {
            return null;
        }
        return GSON.fromJson(data, new TypeToken<Map<String, String>>() {}.getType());
    }

    public static String mapToString(Map<String, String> map) {
        return map == null ? null : GSON.toJson(map);
    }
}
