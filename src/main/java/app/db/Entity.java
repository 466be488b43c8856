/*
 * Base row type: subclasses turn themselves into ContentValues and fill themselves from a Cursor,
 * and the id stays 0 until withId sets it.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

abstract public class Entity {

    private long rowId = 0;

    public long getId() {
        return rowId;
    }

    public Entity withId(long id) {
        this.rowId = id;

        return this;
    }

    abstract public Entity fillFromCursor(final Cursor cursor);

    abstract public ContentValues toContentValues();

}
