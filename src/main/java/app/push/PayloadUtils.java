/*
 * Turns push payload data into URI query parameters and pulls an action list out of a JSON string
 * stored in a bundle. Both helpers catch any exception, log it and fall back instead of throwing.
 */
package app.push;

import android.net.Uri;
import android.os.Bundle;

import logging.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility class containing helper functions
 */

public final class PayloadUtils {

    /**
     * Append payload to deepLink Uri
     * @param uriBuilder {@link Uri.Builder} to append query params
     * @param extras {@link Bundle}
     */
    public static final void appendExtrasToUri(Uri.Builder uriBuilder, Bundle extras) {
        try {
            if(extras.isEmpty()){
                return;
            }

            for (String key : extras.keySet()) {

                Object val = extras.get(key);
                if (val != null) {
                    // Each value is turned into text with toString; keys holding null are skipped
                    // and do not appear in the URI.
                    uriBuilder.appendQueryParameter(key, val.toString());
                }
            }

        } catch (Exception e) {
            Logger2.error("PushBase_5.2.00_Utils addPayloadToUri() : ", e);
        }
    }

    public static final JSONArray getActionsFromBundle(Bundle bundle) {
        try {
            String action = bundle.getString("moe_action", null);
            if (action != null) {
                JSONObject actionsObj = new JSONObject(action);
                return actionsObj.getJSONArray("actions");
            }
        } catch (Exception e) {
            Logger2.error("PushBase_5.2.00_Utils getActionsFromBundle() : ", e);
        }
        // Reached when the key is absent or parsing fails, so callers always get an array,
        // possibly empty, never null.
        return new JSONArray();
    }
}
