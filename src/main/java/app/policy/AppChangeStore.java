package app.policy;

/**
 * Room access to app_change: how often each package version was seen by the app scan.
 */
public abstract class AppChangeStore {
    public abstract void recordAppChange(String packageName, String version);

    public abstract void deleteOldRecords();
}
