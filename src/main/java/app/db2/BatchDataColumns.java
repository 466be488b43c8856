/*
 * Column names for the batch data table, _id column first.
 */
package app.db2;

public final class BatchDataColumns {
    public static final String[] columns = {"_id", "batch_data"};
}
