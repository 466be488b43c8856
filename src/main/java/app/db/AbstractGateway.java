package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;

import app.log.D360Logger;

/**
 * Base for table access. With no database set, every operation does nothing and returns null, an
 * empty list or 0.
 */
public abstract class AbstractGateway {

    private SQLiteDatabase database;
    private String[] columns;

    private String nullColumnHack = null;

    /**
     * Saves the given {@link Entity} descendant into the DB.
     *
     * @param entity entity to insert
     * @return the entity with its new row id if saved or {@code null} if failed.
     */
    public Entity create(final Entity entity) {
        Entity parsedEntity = entity;

        // toContentValues is called twice, once to check and once to use, so it must have no side
        // effects and must return the same values both times.
        if (null != getDatabase()
                && null != parsedEntity
                && null != parsedEntity.toContentValues()) {

            SQLiteDatabase db = getDatabase();
            final ContentValues values = parsedEntity.toContentValues();

            long rowId;
            try {
                // SQL errors are caught and mapped to -1, the same value a plain insert returns on
                // failure, so one check below covers both cases.
                rowId = db.insertOrThrow(getTableName(), getNullColumnHack(), values);
            } catch (SQLException e) {
                D360Logger.error("[AbstractGateway#create()] Error saving the record");
                D360Logger.error("[AbstractGateway#create()] Entity dump: " + parsedEntity.toString());
                D360Logger.error("[AbstractGateway#create()] Exception message: " + e.getMessage());
                e.printStackTrace();
                rowId = -1;
            }

            if (-1 == rowId) {
                D360Logger.error("[AbstractGateway#create()] Error occurred while saving the DB record");

                // On failure the caller gets null, and the passed entity keeps its previous id.
                parsedEntity = null;
            } else {
                parsedEntity.withId(rowId);
            }
        }

        return parsedEntity;
    }

    public Entity upsert(final Entity entity) {
        Entity parsedEntity = entity;

        if (null != getDatabase()
                && null != parsedEntity
                && null != parsedEntity.toContentValues()) {

            SQLiteDatabase db = getDatabase();
            final ContentValues values = parsedEntity.toContentValues();

            long rowId;
            try {
                // SQLite REPLACE deletes any row that conflicts on a unique key and inserts a new
                // one, so the returned row id can differ from the old row's.
                rowId = db.replaceOrThrow(getTableName(),getNullColumnHack(), values);
            } catch (SQLException e) {
                D360Logger.error("[AbstractGateway#upsert()] Error saving the record");
                D360Logger.error("[AbstractGateway#upsert()] Entity dump: " + parsedEntity.toString());
                D360Logger.error("[AbstractGateway#upsert()] Exception message: " + e.getMessage());
                e.printStackTrace();
                rowId = -1;
            }
            D360Logger.debug("[AbstractGateway#upsert()] rowId: " + rowId);

            if (-1 == rowId) {
                D360Logger.error("[AbstractGateway#upsert()] Error occurred while saving the DB record");

                parsedEntity = null;
            } else {
                parsedEntity.withId(rowId);
            }
        }

        return parsedEntity;
    }




    public abstract String getTableName();

    /**
     * Requests the list of entities from the storage by given criteria.
     *
     * @param selection     - $where statement
     * @param selectionArgs - where arguments list
     * @param groupBy       - group by statement
     * @param having        - having statement
     * @param orderBy       - order by statement
     * @param limit         - (optional) limit statement
     * @param entityClass   - class of the entities to create
     * @return list of found entities
     */
    public ArrayList<? extends Entity> findAll(final String selection, final String[] selectionArgs, final String groupBy, final String having, final String orderBy, final String limit, Class<? extends Entity> entityClass) {
        ArrayList<Entity> list = new ArrayList<>();

        if (getDatabase() != null) {
            Cursor cursor = null;
            try {
                // Only IllegalArgumentException is caught here, and any other exception from query
                // propagates to the caller.
                cursor = getDatabase().query(
                        getTableName(),
                        getColumns(),
                        selection, // if selection is null, all rows will be returned
                        selectionArgs,
                        groupBy, // group by
                        having, // filter by row group
                        orderBy, // the sort order, the default sort order will be used if this is null
                        limit // (optional) limits the number of rows returned by the query
                );
            } catch (IllegalArgumentException e) {
                D360Logger.error("[AbstractGateway#findAll()] IllegalArgumentException: " + e.getMessage());
                e.printStackTrace();
            }

            if (null != cursor) {
                // A fresh cursor sits before the first row, so moveToNext visits every row. A row
                // that fails fillFromCursor is logged and skipped.
                while (cursor.moveToNext()) {
                    // Each row gets its own instance through the no-arg constructor. If
                    // instantiation fails, newEntity returns null and the row is dropped.
                    Entity entity = newEntity(entityClass);
                    if (entity != null) {
                        try {
                            entity.fillFromCursor(cursor);
                            list.add(entity);
                        } catch (Exception e) {
                            D360Logger.error("[AbstractGateway#findAll()] Can't query the DB for where statement: " +
                                    selection + " with arguments: " + Arrays.toString(selectionArgs) + " from table: " + getTableName());
                        }
                    }
                }
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Passes limit "1", so at most one row is read. Returns null when nothing matches or that row
     * fails to parse.
     */
    public Entity findOne(final String selection, final String[] selectionArgs, final String groupBy, final String having, final String orderBy, Class<? extends Entity> entityClass) {
        Entity entity = null;

        ArrayList<? extends Entity> list = findAll(
                selection,
                selectionArgs,
                groupBy,
                having,
                orderBy,
                "1",
                entityClass
        );

        if (null != list && 1 == list.size()) {
            entity = (Entity) list.get(0);
        }

        return entity;
    }

    /**
     * Updates records matching the criteria with the values of the given entity.
     *
     * @return the entity if any row was updated, otherwise {@code null}
     */
    public Entity update(Entity entity, String selection, String[] selectionArgs) {
        // count stays 0 when the entity or the database is missing, so those cases also return
        // null.
        int count = 0;
        if (null != entity && null != getDatabase()) {
            final ContentValues values = entity.toContentValues();

            // A null selection updates every row of the table with these values.
            count = getDatabase().update(
                    getTableName(),
                    values,
                    selection,
                    selectionArgs
            );
        }

        if (0 >= count) {
            entity = null;
        }

        return entity;
    }

    /**
     * Deletes rows of the given table matching the selection criteria.
     *
     * @return number of deleted rows
     */
    public int delete(String table, String selection, String[] selectionArgs) {
        // Deletes from the table passed in, not getTableName(). A null selection deletes every
        // row.
        return getDatabase() != null ? getDatabase().delete(table, selection, selectionArgs) : 0;
    }

    /**
     * This class never assigns columns, and a null projection makes query return all columns.
     */
    public String[] getColumns() {
        return columns;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    protected Entity newEntity(Class<? extends Entity> entityClass) {
        Entity entityInstance = null;
        try {
            entityInstance = entityClass.newInstance();
        } catch (InstantiationException e) {
            D360Logger.error("[AbstractGateway#getEntityInstance()] Can't instantiate the entity instance. Message: " + e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            D360Logger.error("[AbstractGateway#getEntityInstance()] Illegal attempt to instantiate the entity instance. Message: " + e.getMessage());
            e.printStackTrace();
        }

        return entityInstance;
    }

    public String getNullColumnHack() {
        return nullColumnHack;
    }

    /**
     * Returns this so that setup calls can be chained.
     */
    public AbstractGateway setDatabase(SQLiteDatabase database) {
        this.database = database;

        return this;
    }

}
