package com.gallarix.core.model.type_converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores a list of strings in one column as a JSON array.
 */
public class StringsListTypeConverter {
    private static final Gson GSON = new Gson();

    public static List<String> stringToList(String data) {
        if (data == null) {
            return null;
        }
        return GSON.fromJson(data, new TypeToken<List<String>>() {}.getType());
    }

    public static String listToString(List<String> list) {
        return list == null ? null : GSON.toJson(list);
    }
}
