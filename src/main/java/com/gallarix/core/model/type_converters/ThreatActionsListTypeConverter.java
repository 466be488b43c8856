/*
 * Converts a list of ThreatAction values to and from a JSON array string. One shared GsonBuilder
 * has ThreatActionAdapter registered, so each element is written and read through that adapter.
 * Null in either direction returns null.
 */
package com.gallarix.core.model.type_converters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.gallarix.core.policy.enums.ThreatAction;

import java.lang.reflect.Type;
import java.util.ArrayList;

import policy.json.ThreatActionAdapter;

public class ThreatActionsListTypeConverter {
    /**
     * Configured once in the static block; each call builds its own Gson from it.
     */
    private static GsonBuilder sGsonBuilder;

    static {
        sGsonBuilder = new GsonBuilder();
        sGsonBuilder.registerTypeAdapter(ThreatAction.class, new ThreatActionAdapter());
    }

    public static ArrayList<ThreatAction> stringToThreatActionList(String data) {
        if (data == null) {
            return null;
        }

        Gson gson = sGsonBuilder.create();

        // The anonymous TypeToken subclass keeps the element type at runtime; with a raw ArrayList
        // Gson could not match elements to the ThreatAction adapter.
        Type listType = new TypeToken<ArrayList<ThreatAction>>() {}.getType();

        return gson.fromJson(data, listType);
    }

    public static String threatActionListToString(ArrayList<ThreatAction> threatActionList) {
        if (threatActionList == null) {
            return null;
        }

        Gson gson = sGsonBuilder.create();

        String json = gson.toJson(threatActionList);

        return json;
    }
}
