/*
 * Maps an action between a database row and a Java object. toContentValues builds the column map
 * for writing. fillFromCursor reads a row back by column position. toString renders the same
 * fields as JSON for logging. Since values are taken by index, the order fillFromCursor reads (id,
 * backendId, payload, createdAt, updatedAt, triggerEventName, expiresAt, executeAt) must match the
 * query's column order. The extras map lives only in memory and is never written or read from the
 * row.
 */
package app.inbox2;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;

import app.db.Entity;
import app.log.D360Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionEntity extends Entity {

    private String backendId;
    private String payload;
    private int createdAt;
    private int updatedAt;
    private String triggerEventName;
    private int expiresAt;
    private int executeAt;
    /**
     * Not part of toContentValues, fillFromCursor or toString, so anything set here is lost once
     * the entity is stored and reloaded.
     */
    private HashMap<String, String> extras;

    @Override
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        // An id of 0 or less is left out of the values, so an entity that has not been stored yet
        // carries no id column.
        if (0L < getId()) {
            v.put("id", getId());
        }
        v.put("backendId", getBackendId());
        v.put("payload", getPayload());
        v.put("createdAt", getCreatedAt());
        v.put("updatedAt", getUpdatedAt());
        v.put("triggerEventName", getTriggerEventName());
        v.put("expiresAt", getExpiresAt());
        v.put("executeAt", getExecuteAt());
        return v;
    }

    @Override
    public ActionEntity fillFromCursor(Cursor c) {
        if (c != null) {
            // Columns are read by index 0 to 7, so they must follow the table's column order. A
            // null cursor leaves every field unchanged, and the same instance is still returned.
            this.withId(c.getLong(0));
            this.setBackendId(c.getString(1));
            this.setPayload(c.getString(2));
            this.setCreatedAt(c.getInt(3));
            this.setUpdatedAt(c.getInt(4));
            this.setTriggerEventName(c.getString(5));
            this.setExpiresAt(c.getInt(6));
            this.setExecuteAt(c.getInt(7));
        }
        return this;
    }

    /**
     * Getters and Setters for Class Variables
     */

    public String getBackendId() {
        return backendId;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public int getExecuteAt() {
        return executeAt;
    }

    public int getExpiresAt() {
        return expiresAt;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public String getPayload() {
        return payload;
    }

    public String getTriggerEventName() {
        return triggerEventName;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public ActionEntity setBackendId(String backendId) {
        this.backendId = backendId;
        return this;
    }

    public ActionEntity setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public ActionEntity setExecuteAt(int executeAt) {
        this.executeAt = executeAt;
        return this;
    }

    public ActionEntity setExpiresAt(int expiresAt) {
        this.expiresAt = expiresAt;
        return this;
    }

    public ActionEntity setExtras(HashMap<String, String> extras) {
        this.extras = extras;
        return this;
    }

    public ActionEntity setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    public ActionEntity setTriggerEventName(String triggerEventName) {
        this.triggerEventName = triggerEventName;
        return this;
    }

    public ActionEntity setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }

    @Override
    public String toString() {
        // If building the JSON throws, the superclass string is returned instead, so logging an
        // entity does not fail.
        String ret = super.toString();
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", getId());
            obj.put("backendId", getBackendId());
            obj.put("payload", getPayload());
            obj.put("createdAt", getCreatedAt());
            obj.put("updatedAt", getUpdatedAt());
            obj.put("triggerEventName", getTriggerEventName());
            obj.put("expiresAt", getExpiresAt());
            obj.put("executeAt", getExecuteAt());
            ret = obj.toString();
        } catch (JSONException e) {
            D360Logger.error("[ActionEntity#toString()] Can't create valid JSONObject. Message: " + e.getMessage());
        }
        return ret;
    }

}
