package app.inbox2;

import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

import app.db.AbstractGateway;
import app.db.Entity;
import app.log.D360Logger;

/**
 * Queries and deletions for the "actions" table.
 */
public class ActionGateway extends AbstractGateway {

    /**
     * Items that are not ActionEntity are dropped without notice. The input list must not be null.
     */
    private ArrayList<ActionEntity> toActionEntities(ArrayList<? extends Entity> entities) {
        ArrayList<ActionEntity> actions = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ActionEntity) {
                actions.add((ActionEntity) e);
            }
        }
        return actions;
    }

    /**
     * finds the scheduled actions
     * @return Entity of type ActionEntity
     */
    public ArrayList<ActionEntity> getDueActions() {
        // Every action with a positive executeAt is returned, whatever the current time. A value
        // of 0, the column default added in migration 3, means not scheduled.
        String selection = "executeAt>0";
        return toActionEntities(super.findAll(selection, null, null, null, null, null, ActionEntity.class));
    }


    /**
     * finds the actions associated with the triggerEventName
     * @param triggerEventName {@link String}
     * @return Entity of type ActionEntity
     */
    public ArrayList<ActionEntity> getActionsByTrigger(String triggerEventName) {
        // create search criteria
        String selection = "triggerEventName=? ";
        String[] selectionArgs = {triggerEventName};
        return toActionEntities(super.findAll(selection, selectionArgs, null, null, null, null, ActionEntity.class));
    }

    /**
     * retrieves the action by it's backend id
     * @param backendId {@link String}
     * @return Entity of type ActionEntity
     */
    public ActionEntity getActionByBackendId(String backendId) {
        // A null or empty backendId returns null without touching the database.
        if (backendId == null || backendId.isEmpty()) {
            return null;
        }
        // create search criteria
        String selection = "backendId=?";
        String[] selectionArgs = {backendId};
        return (ActionEntity) super.findOne(selection, selectionArgs, null, null, null, ActionEntity.class);
    }

    /**
     * retrieves the action by Id
     * @param id type long
     * @return Entity of type ActionEntity
     */
    public ActionEntity getActionById(long id) {
        String where = "id=?";
        // The numeric id is bound as a string argument.
        String[] whereArgs = {String.valueOf(id)};
        return (ActionEntity) super.findOne(where, whereArgs, null, null, null, ActionEntity.class);
    }

    /**
     * delete the action by id
     * @return number of rows affected, 1 if successful deletion
     */
    public int removeAction(ActionEntity a) {
        // A null action or a failed delete both return 0. A SQLiteException is logged and not
        // rethrown.
        int rowsAffected = 0;
        if (a != null) {
            String whereClause = "id=?";
            String whereArgs[] = {String.valueOf(a.getId())};
            try {
                rowsAffected = super.delete("actions", whereClause, whereArgs);
            } catch (SQLiteException e) {
                D360Logger.error("[ActionGateway#removeAction()] Error while deleting row: " + e.getMessage());
            }
        }
        return rowsAffected;
    }

    /**
     * removes the actions whose expiration time is set and not later than the given time
     * @param time type int
     */
    public int removeExpiredActions(int time) {
        int rowsEffected = 0;
        // Rows with expiresAt 0 or below are never removed. Example: with time 100, expiresAt 1
        // through 100 are deleted and 101 is kept.
        String whereClause = "expiresAt IS NOT NULL AND expiresAt>? AND expiresAt<=?";
        String whereArgs[] = {String.valueOf(0), String.valueOf(time)};

        try {
            // delete a list of actions
            rowsEffected = super.delete(getTableName(), whereClause, whereArgs);
        } catch (SQLiteException e) {
            D360Logger.error("[ActionGateway#removeAction()] Error while deleting row: " + e.getMessage());
        }
        return rowsEffected;
    }

    /**
     * updates the action
     * @param a Entity of type ActionEntity
     * @return ActionEntity after being updated in the database
     */
    public ActionEntity updateAction(ActionEntity a) {
        String where = "id=?";
        // The action must not be null, because its id is read directly.
        String[] whereArgs = {String.valueOf(a.getId())};
        return (ActionEntity) super.update(a, where, whereArgs);
    }

    /**
     * inserts the action to the database
     * @param a Entity of type ActionEntity
     * @return ActionEntity after insertion/update to the database
     */
    public ActionEntity getActionByEntity(Entity a) {
        // Performs an upsert of the entity and returns the stored result.
        return (ActionEntity) super.upsert(a);
    }

    @Override
    public String getTableName() {
        return "actions";
    }
}
