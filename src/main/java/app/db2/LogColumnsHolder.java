/*
 * Empty public class that inherits the log columns array from LogColumns.
 */
package app.db2;

public final class LogColumnsHolder implements LogColumns {

}
