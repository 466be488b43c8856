/*
 * Five column names of the tracked attribute table, _id first.
 */
package app.db2;

public final class TrackedAttributeColumns {
    public static final String[] columns = {
            "_id", "name", "value",
            "last_tracked_time", "datatype"
    };
}
