/*
 * Converts PolicyMitigationDetails between its object form and a JSON string using Gson. Reading
 * takes two passes: Gson first builds the whole object, then, if its metadata reports type "app",
 * the raw string is parsed again with org.json and the nested metadata is read once more as
 * PolicyAppDetailsMetadata. Both directions return null for null input.
 */
package com.gallarix.core.model.type_converters;

import com.google.gson.Gson;
import com.gallarix.core.model.policy.details.PolicyAppDetailsMetadata;
import com.gallarix.core.model.policy.details.PolicyDetailsMetadata;
import com.gallarix.core.model.policy.details.PolicyMitigationDetails;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging2.SbmLogger;

public class PolicyMitigationDetailsConverter {

    /**
     * The Gson result is returned even when the second pass throws JSONException, in which case it
     * keeps the metadata from the first pass.
     */
    public static PolicyMitigationDetails toPolicyMitigationDetails(String details) {
        PolicyMitigationDetails policyMitigationDetails = null;
        if (details != null) {
            Gson gson = new Gson();

            policyMitigationDetails = gson.fromJson(details, PolicyMitigationDetails.class);

            // "app" metadata is parsed again from the raw json into its concrete type.
            if ((policyMitigationDetails.getMetadata() != null) &&
                    ("app".equals(
                            policyMitigationDetails.getMetadata().getType()))) {
                try {
                    JSONObject details_object = new JSONObject(details);
                    JSONObject metadata = details_object.optJSONObject("metadata");
                    // optJSONObject picks out the nested "metadata" object, and its text goes back
                    // through Gson so that the fields of the app metadata type are filled in.
                    PolicyAppDetailsMetadata app_metadata = gson.fromJson(metadata.toString(), PolicyAppDetailsMetadata.class);

                    policyMitigationDetails.setMetadata(app_metadata);
                } catch (JSONException e) {
                    SbmLogger.logErrorWithException("Failed to convert PolicyMitigationDetails", e);
                }
            }
        }
        return policyMitigationDetails;
    }

    public static String toString(PolicyMitigationDetails details) {
        String detailsString = null;
        if (details != null) {
            Gson gson = new Gson();
            // Passes the class explicitly as the type to serialize against.
            detailsString = gson.toJson(details, PolicyMitigationDetails.class);
        }
        return detailsString;
    }
}
