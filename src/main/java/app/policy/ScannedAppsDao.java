/*
 * Abstract access type, marked deprecated, offering a row count and a clear.
 */
package app.policy;

@Deprecated
public abstract class ScannedAppsDao {
    public abstract int count();

    public abstract void clear();
}
