/*
 * Immutable id and URL pair that Gson maps to the JSON keys "id" and "url", and that can also go
 * through Java serialization.
 */
package com.gallarix.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExternalMitmSite implements Serializable, IExternalMitmSite {

    @SerializedName("id")
    private final String mId;

    @SerializedName("url")
    private final String mUrl;

    public ExternalMitmSite(String id, String url) {
        mId = id;
        mUrl = url;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        // Renders only the class's simple name and the URL in a JSON-like string; the id is left
        // out.
        return String.format("{\"class\":\"%s\", \"url\":\"%s\"}", this.getClass().getSimpleName(), mUrl);
    }
}
