/*
 * Maps an inbox message between a database row and a Java object, with a constructor that builds
 * the entity from an InboxMessage. Both constructors stamp createdAt and updatedAt with the
 * current time in seconds. fillFromCursor then overwrites those timestamps with the stored values.
 * Columns are read by position: id, pushId, state, payload, createdAt, updatedAt.
 */
package app.inbox2;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.Entity;
import app.log.TimeUtil;
import com.zenleren.sdk.tracking.d360.inbox.InboxMessage;

/**
 * Representation of an inbox message as a database item
 */
public class InboxMessageEntity extends Entity {

    private String pushId;
    /**
     * Holds the flags value of the message's state as a plain int.
     */
    private int state;
    private String payload;
    private int createdAt;
    private int updatedAt;

    public InboxMessageEntity() {
        createdAt = TimeUtil.currentTimeSeconds();
        updatedAt = this.createdAt;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        // A non-positive id is left out, so a row not yet stored carries no id column.
        if (0L < getId()) {
            v.put("id", getId());
        }
        v.put("pushId", getPushId());
        v.put("state", getState());
        v.put("payload", getPayload());
        v.put("createdAt", getCreatedAt());
        v.put("updatedAt", getUpdatedAt());
        return v;
    }

    @Override
    public InboxMessageEntity fillFromCursor(Cursor c) {
        if (c != null) {
            this.withId(c.getLong(0));
            this.setPushId(c.getString(1));
            this.setState(c.getInt(2));
            this.setPayload(c.getString(3));
            this.setCreatedAt(c.getInt(4));
            this.setUpdatedAt(c.getInt(5));
        }
        return this;
    }

    /**
     * Getters and Setters for Class Variables
     */

    public int getCreatedAt() {
        return createdAt;
    }

    public String getPayload() {
        return payload;
    }

    public String getPushId() {
        return pushId;
    }

    public int getState() {
        return state;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public InboxMessageEntity setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public InboxMessageEntity setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    public InboxMessageEntity setPushId(String pushId) {
        this.pushId = pushId;
        return this;
    }

    public InboxMessageEntity setState(int state) {
        this.state = state;
        return this;
    }

    public InboxMessageEntity setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }

    public InboxMessageEntity(InboxMessage message) {
        // Runs the no-argument constructor first, so both timestamps are set before the message
        // fields are copied.
        this();
        this.pushId = message.getExternalId();
        this.payload = message.toJson();
        this.state = message.getState().getFlags();
        // The message's database id is copied back only when this entity's id is positive. An id
        // of 0 or less leaves the message untouched.
        if (this.getId() > 0L) {
            message.setDbId(this.getId());
        }
    }
}
