package app.inbox2;

import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

import app.db.AbstractGateway;
import app.db.Entity;
import app.log.D360Logger;
import app.log.TimeUtil;
import com.zenleren.sdk.tracking.models.Priority;

/**
 * Queries and deletions for the "events" table.
 */
public class EventGateway extends AbstractGateway {

    private ArrayList<EventEntity> toEventEntities(ArrayList<? extends Entity> entities) {
        ArrayList<EventEntity> events = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof EventEntity) {
                events.add((EventEntity) e);
            }
        }
        return events;
    }

    /**
     * creates the event
     * @param e {@link Entity}
     * @return EventEntity
     */
    public EventEntity getEvent(Entity e) {
        // Inserts the entity and returns the created row.
        return (EventEntity) super.create(e);
    }

    /**
     * finds the events by their status
     * @param status type {@link EventEntity.EventStatus}
     * @param limit type int
     * @return EventEntity
     */
    public ArrayList<EventEntity> getEventsByStatus(EventEntity.EventStatus status, int limit) {
        String selection = "status=? ";
        // status must not be null. It is matched by ordinal.
        String[] selectionArgs = {String.valueOf(status.ordinal())};
        String limitStr = String.valueOf(limit);
        // Oldest rows first by id, with at most limit rows returned.
        return toEventEntities(super.findAll(selection, selectionArgs, null, null, "id ASC ", limitStr, EventEntity.class));
    }

    /**
     * retrieves the event by id
     * @param eventId {@link String}
     * @return EventEntity
     */
    public EventEntity getEventById(String eventId) {
        // Matches the row id column, not the eventId field. A null argument returns null without
        // querying.
        if (eventId == null) {
            return null;
        }
        final String where = "id=?";
        final String[] whereArgs = {eventId};
        return (EventEntity) super.findOne(where, whereArgs, null, null, null, EventEntity.class);
    }

    /**
     * fetches the events based on priority, status and error count
     * @param priority type {@link Priority}
     * @return EventEntity
     */
    public ArrayList<EventEntity> getReadyEvents(Priority priority) {
        // Ready means the given priority, nextTryAt strictly before now, fewer than 1000 errors,
        // and status QUEUED or FAILED. At most 10 rows are returned, oldest id first. SENDING,
        // SUCCESS and ERROR rows are never picked.
        final String where = "priority=? AND nextTryAt<? AND errorCount<? AND (status=? OR status=?)";

        final String[] whereArgs = {String.valueOf(priority.ordinal()), String.valueOf(TimeUtil.currentTimeSeconds()), String.valueOf(1000),
                String.valueOf(EventEntity.EventStatus.QUEUED.ordinal()), String.valueOf(EventEntity.EventStatus.FAILED.ordinal())};

        return toEventEntities(super.findAll(where, whereArgs, null, null, "id ASC ", String.valueOf(10), EventEntity.class));
    }

    /**
     * removes the events based on their status
     * @param status type {@link EventEntity.EventStatus}
     * @return number of rows effected
     */
    public int removeEventsByStatus(EventEntity.EventStatus status) {
        int rowsEffected = 0;
        String whereClause = "status=?";
        // status must not be null. A SQLiteException is logged and 0 is returned.
        String whereArgs[] = {String.valueOf(status.ordinal())};

        try {
            // delete a list of events
            rowsEffected = super.delete(getTableName(), whereClause, whereArgs);
        } catch (SQLiteException e) {
            D360Logger.error("[EventGateway#removeAction()] Error while deleting row: " + e.getMessage());
        }
        return rowsEffected;
    }

    /**
     * removes the event based on {@link EventEntity}
     * @param e {@link EventEntity}
     * @return number of rows effected, 1 for successful deletion
     */
    public int removeEvent(EventEntity e) {
        int rowsAffected = 0;
        // A null event or a failed delete both return 0.
        if (e != null) {
            String whereClause = "id=?";
            String whereArgs[] = {String.valueOf(e.getId())};
            try {
                rowsAffected = super.delete("events", whereClause, whereArgs);
            } catch (SQLiteException ex) {
                D360Logger.error("[EventGateway#removeAction()] Error while deleting row: " + ex.getMessage());
            }
        }
        return rowsAffected;
    }

    /**
     * removes the failed events
     * @return number of rows effected
     */
    public int removeFailedEvents() {
        int rowsEffected = 0;
        String whereClause = "status=? AND errorCount>=?";
        // Only ERROR rows with at least 1000 errors are removed. ERROR rows below that count
        // remain.
        String whereArgs[] = {String.valueOf(EventEntity.EventStatus.ERROR.ordinal()), String.valueOf(1000)};

        try {
            // delete a list of events
            rowsEffected = super.delete(getTableName(), whereClause, whereArgs);
        } catch (SQLiteException e) {
            D360Logger.error("[EventGateway#removeAction()] Error while deleting row: " + e.getMessage());
        }
        return rowsEffected;
    }

    /**
     * updates the event
     * @param e {@link EventEntity}
     * @return {@link EventEntity}
     */
    public EventEntity getEventByEntity(EventEntity e) {
        String where = "id=?";
        String[] whereArgs = {String.valueOf(e.getId())};
        // e must not be null. Its id selects the row to update.
        return (EventEntity) super.update(e, where, whereArgs);
    }

    @Override
    public String getTableName() {
        return "events";
    }
}
