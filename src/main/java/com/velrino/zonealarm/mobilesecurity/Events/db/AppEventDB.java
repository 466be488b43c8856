package com.velrino.zonealarm.mobilesecurity.Events.db;

import androidx.room.RoomDatabase;

import com.velrino.zonealarm.mobilesecurity.Model.appsinstalledchange.AppCollectionChangeData;

import java.util.ArrayList;
import java.util.List;

import app.stats.ThreatRecord;

/**
 * Room database "app_event_db": the malicious apps already logged as events, so each is logged
 * once until it is removed from the device.
 */
public abstract class AppEventDB extends RoomDatabase {

    public abstract AppEventDao appEventDao();

    /**
     * Stores the records not stored yet and returns them as events; records already stored are
     * left out.
     */
    public List<AppEvent> recordNewApps(List<ThreatRecord> records) {
        List<AppEvent> added = new ArrayList<>();
        AppEventDao dao = appEventDao();
        for (ThreatRecord record : records) {
            if (!dao.contains(record.getPath())) {
                AppEvent event = new AppEvent(record.getPath(), record.getPackageName(), System.currentTimeMillis());
                dao.insert(event);
                added.add(event);
            }
        }
        return added;
    }

    /**
     * Drops the events of the given (removed) apps, so a reinstall is logged again.
     */
    public void deleteChangedApps(List<AppCollectionChangeData> apps) {
        AppEventDao dao = appEventDao();
        for (AppCollectionChangeData app : apps) {
            dao.delete(app.getAppId());
        }
    }
}
