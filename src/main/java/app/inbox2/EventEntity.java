/*
 * Maps a queued tracking event between a database row and a Java object. Status and priority are
 * stored as enum ordinals and restored by indexing values(). Reordering or inserting constants in
 * EventStatus or Priority therefore changes what stored rows mean. fillFromCursor reads nine
 * columns by position: id, eventId, payload, status, priority, errorCount, nextTryAt, createdAt,
 * updatedAt.
 */
package app.inbox2;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.Entity;
import com.zenleren.sdk.tracking.models.Priority;

public class EventEntity extends Entity {

    private String eventId;
    private String payload;
    /**
     * Holds the event's status, which is written to and read from the status column despite the
     * field name.
     */
    private EventStatus action;
    private Priority priority;
    private int errorCount;
    private int nextTryAt;
    private int createdAt;
    private int updatedAt;

    @Override
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        if (0L < getId()) {
            v.put("id", getId());
        }
        v.put("eventId", getEventId());
        v.put("payload", getPayload());
        // Both the status and the priority must be set before saving, because ordinal() on a null
        // value throws.
        v.put("status", getAction().ordinal());
        v.put("priority", getPriority().ordinal());
        v.put("errorCount", getErrorCount());
        v.put("nextTryAt", getNextTryAt());
        v.put("createdAt", getCreatedAt());
        v.put("updatedAt", getUpdatedAt());
        return v;
    }

    @Override
    public EventEntity fillFromCursor(Cursor c) {
        if (c != null) {
            this.withId(c.getLong(0));
            this.setEventId(c.getString(1));
            this.setPayload(c.getString(2));
            // A stored ordinal outside the enum's range throws ArrayIndexOutOfBoundsException. For
            // example, 7 fails because EventStatus has five constants.
            this.setAction(EventStatus.values()[c.getInt(3)]);
            this.setPriority(Priority.values()[c.getInt(4)]);
            this.setErrorCount(c.getInt(5));
            this.setNextTryAt(c.getInt(6));
            this.setCreatedAt(c.getInt(7));
            this.setUpdatedAt(c.getInt(8));
        }
        return this;
    }

    /**
     * Getters and Setters for Class Variables
     */

    public int getCreatedAt() {
        return createdAt;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public String getEventId() {
        return eventId;
    }

    public int getNextTryAt() {
        return nextTryAt;
    }

    public String getPayload() {
        return payload;
    }

    public Priority getPriority() {
        return priority;
    }

    public EventStatus getAction() {
        return action;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public EventEntity setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public EventEntity setErrorCount(int errorCount) {
        this.errorCount = errorCount;
        return this;
    }

    public EventEntity setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public EventEntity setNextTryAt(int nextTryAt) {
        this.nextTryAt = nextTryAt;
        return this;
    }

    public EventEntity setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    public EventEntity setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public EventEntity setAction(EventStatus status) {
        this.action = status;
        return this;
    }

    public EventEntity setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }

    /**
     * The constant's position is its stored value: QUEUED 0, SENDING 1, SUCCESS 2, FAILED 3, ERROR
     * 4. New constants must go at the end to keep existing rows valid.
     */
    public enum EventStatus {
        QUEUED, SENDING, SUCCESS, FAILED, ERROR
    }

}
