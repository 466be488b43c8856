package com.zenleren.sdk.tracking.d360.overlay.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenleren.sdk.tracking.d360.overlay.OverlayController;

import org.json.JSONException;
import org.json.JSONObject;

import inapp.overlay.OverlayDefinition;
import inapp.overlay.OverlayElement;

import app.log.D360Logger;

/**
 *  This POJO class represents the data for an Overlay
 *  containing values such as the current Overlay's state, type, definition (contents) of the Overlay,
 *  the ID, the origin, the tracking payload and the contextual information (JsonObject type) if provided.
 *  This class contains methods to parse from or to Json data types.
 */

public class Overlay implements Parcelable {

    private String overlayId;
    private String origin;
    private JSONObject context;
    private JSONObject tracking;
    private ContentType type;
    private OverlayElement definition;
    private boolean fullscreen;
    private boolean shown = false;

    public static final Creator<Overlay> CREATOR = new Creator<Overlay>() {
        @Override
        public Overlay createFromParcel(Parcel in) {
            return new Overlay(in);
        }

        @Override
        public Overlay[] newArray(int size) {
            return new Overlay[size];
        }
    };

    public Overlay() {}

    /**
     * This is a utility method that tries parsing a proposed overlay from
     * the Json payload
     * 
     * @param payload The payload which has to be proposed as an Overlay
     * @return Returns an Overlay which can be used if the payload is valid
     * @throws JSONException In case the payload or the Overlay definition JSON value(s) were malformed
     */
    public static Overlay fromJsonString(String payload) throws JSONException {
        Overlay overlay = null;

        // A null or empty payload yields null. Text that is not valid JSON throws JSONException
        // from the constructor below instead.
        if (payload == null || payload.isEmpty()) {
            return null;
        }

        JSONObject json = new JSONObject(payload);
        // An empty object "{}" is not an overlay and yields null.
        if (json.length() == 0) {
            return null;
        }

        JSONObject tracking = json.optJSONObject("tr");
        String id = json.optString("overlayId");
        // A missing key comes back from optString as "", and a JSON null comes back as the text
        // "null". Both get a generated id, so every parsed overlay has one.
        if (id == null || id.isEmpty() || id.contentEquals("null")) {
            id = OverlayController.generateId();
            D360Logger.info("[Overlay#fromJsonString()] Overlay.id generated: " + id);
        }
        String origin = json.optString("overlayOrigin");
        // Only "html" or "HTML" are accepted. Any other spelling, such as "Html", maps to UNKNOWN
        // and the whole payload is rejected.
        ContentType type = parseType(json.optString("t"));
        if (type == ContentType.UNKNOWN) {
            return null;
        }

        OverlayDefinition definition = null;
        if (type == ContentType.HTML) {
            // HTML overlays must carry "d". Its string value is parsed by OverlayDefinition, which
            // throws on malformed JSON.
            if (!json.has("d")) {
                return null;
            }

            definition = OverlayDefinition.fromJsonString(json.optString("d"));
        }

        // Fullscreen defaults to true when the flag is absent. The parcel constructor leaves it
        // false when its slot is missing.
        boolean fullscreen = json.optBoolean("isOverlayFullscreen", true);
        JSONObject context = json.optJSONObject("ctx");

        overlay = new Overlay()
                .setOverlayId(id)
                .setOrigin(origin)
                .setTracking(tracking)
                .setType(type)
                .setDefinition(definition)
                .setFullscreen(fullscreen)
                .setContext(context);

        return overlay;
    }

    /**
     * optString never hands this a null, so contentEquals is safe to call here.
     */
    private static ContentType parseType(String type) {
        if ("html".contentEquals(type) || "HTML".contentEquals(type)) {
            return ContentType.HTML;
        }

        return ContentType.UNKNOWN;
    }

    public OverlayElement getDefinition() {
        return this.definition;
    }

    /**
     * Accesses the Overlay ID
     *
     * @return Returns the String value representing the Overlay
     */
    public String getOverlayId() {
        return this.overlayId;
    }

    /**
     * Accesses the Overlay's tracking payload
     *
     * @return Returns the Json value representing the Overlay's tracking payload
     */
    public JSONObject getTracking() {
        return tracking;
    }

    /**
     * Accesses the Overlay's type
     *
     * @return Returns the ContentType value
     * that represents the Overlay's type
     */
    public ContentType getType() {
        return type;
    }

    /**
     * An overlay has content only when its definition exists and has a non-empty name.
     */
    public boolean hasContent() {
        OverlayElement def = getDefinition();
        return def != null && def.getName() != null && !def.getName().isEmpty();
    }

    /**
     * Accesses the Overlay's fullscreen setting
     *
     * @return Returns TRUE if the Overlay should be display as fullscreen
     */
    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isShown() {
        return shown;
    }

    public Overlay setContext(JSONObject context) {
        this.context = context;
        return this;
    }

    public Overlay setDefinition(OverlayElement definition) {
        this.definition = definition;
        return this;
    }

    public Overlay setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    /**
     * Sets the {@link #overlayId} according the given input
     *
     * @param id The ID which has to be set to the object
     * @return Returns an Overlay instance for chaining operations
     */
    public Overlay setOverlayId(String id) {
        this.overlayId = id;
        return this;
    }

    public Overlay setShown(boolean wasShown) {
        this.shown = wasShown;
        return this;
    }

    public Overlay setOrigin(String origin) {
        this.origin = origin;
        return this;
    }

    public Overlay setTracking(JSONObject tr) {
        this.tracking = tr;
        return this;
    }

    public Overlay setType(ContentType type) {
        this.type = type;
        return this;
    }

    /**
     * Requires a non-null definition. "ctx" is written only when present, which matches the
     * optional read in fromJsonString.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("overlayId", overlayId);
        json.put("overlayOrigin", origin);
        json.put("tr", tracking);
        json.put("t", type);
        json.put("d", definition.toJson());
        json.put("isOverlayFullscreen", fullscreen);
        if (context != null) {
            json.put("ctx", context);
        }

        return json;
    }

    @Override
    public String toString() {
        // Falls back to the default Object string when there is no definition or serialization fails.
        String payload = super.toString();
        try {
            if (definition != null) {
                payload = toJson().toString();
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel is a fixed array of eight strings. The Parcel constructor reads them back by
        // the same indices, so both sides must change together. JSON fields travel as text, and
        // null stays null.
        String context = this.context != null ? this.context.toString() : null;
        String tracking = this.tracking != null ? this.tracking.toString() : null;
        String definition = null;
        if (this.definition != null) {
            try {
                // If the definition cannot be serialized it is written as null, and the
                // unparcelled overlay has no definition.
                definition = this.definition.toJson().toString();
            } catch (JSONException exception) {
                D360Logger.warn("[Overlay#writeToParcel()] Unable to prepare overlay definition payload for writing parcel. Message: "
                        + exception.getMessage());
            }
        }

        // type must be non-null here. Its enum name, for example "HTML", is what
        // ContentType.valueOf reads back.
        dest.writeStringArray(new String[]{
                overlayId,
                origin,
                context,
                tracking,
                this.type.toString(),
                definition,
                String.valueOf(fullscreen),
                String.valueOf(shown),
        });
    }

    public Overlay(Parcel source) {
        // The array length must equal the number of strings written in writeToParcel.
        String[] array = new String[8];
        source.readStringArray(array);

        overlayId = array[0];
        origin = array[1];
        // Each slot is optional. A bad or missing value is logged, and the field keeps its default
        // instead of failing the whole read.
        if (array[2] != null) {
            try {
                context = new JSONObject(array[2]);
            } catch (JSONException exception) {
                D360Logger.warn("[Overlay()] Unable to get the contextual data values for the overlay. Message: "
                        + exception.getMessage());
            }
        }

        if (array[3] != null) {
            try {
                tracking = new JSONObject(array[3]);
            } catch (JSONException exception) {
                D360Logger.warn("[Overlay()] Unable to get the tracking payload values for the overlay. Message: "
                        + exception.getMessage());
            }
        }

        if (array[4] != null) {
            try {
                type = ContentType.valueOf(array[4]);
            } catch (IllegalArgumentException exception) {
                D360Logger.warn("[Overlay()] Unable to get the overlay's type. Message: "
                        + exception.getMessage());
            }
        }

        if (array[5] != null) {
            try {
                definition = OverlayDefinition.fromJsonString(array[5]);
            } catch (JSONException exception) {
                D360Logger.warn("[Overlay()] Invalid overlay definition given. Message: "
                        + exception.getMessage());
            }
        }

        if (array[6] != null) {
            fullscreen = Boolean.parseBoolean(array[6]);
        }

        // shown survives parcelling only. It is never read from or written to JSON.
        if (array[7] != null) {
            shown = Boolean.parseBoolean(array[7]);
        }
    }

    public enum ContentType {
        HTML,
        UNKNOWN,
    }
}
