package clear;

/** One part of the app's data that the daily data-clear job wipes. */
public interface AppDataCleaner {
    void clearOldRecords();
}
