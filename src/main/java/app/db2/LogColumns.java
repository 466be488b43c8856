/*
 * Package-private interface holding the log table's three column names.
 */
package app.db2;

interface LogColumns {
    String[] columns = {"_id", "gtime", "details"};
}
