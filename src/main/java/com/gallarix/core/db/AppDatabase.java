/*
 * Declares the database's data-access objects as abstract getters on a RoomDatabase subclass. The
 * concrete subclass supplies each implementation, and callers such as the property workers get
 * their DAO through these accessors instead of constructing one.
 */
package com.gallarix.core.db;

import androidx.room.RoomDatabase;

import app.policy.AppChangeStore;
import app.policy.ArpRecordDao;
import app.policy.AppThreatFactorsDao;
import app.policy.BasicThreatDao;
import app.policy.DevicePropertyDao;
import app.policy.MalwareDao;
import app.policy.MitigationRepository;
import app.policy.PolicyActionParamSync;
import app.policy.PolicyApplicationSync;
import app.policy.PolicyGroupSync;
import app.policy.RetryStore;
import app.policy.ScannedAppsDao;
import app.policy.ScannedFilesDao;

/**
 * Holds no fields, and every member is an abstract accessor, so the concrete database type decides
 * how each returned object is created and shared.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract ScannedAppsDao getScannedAppsDao();

    public abstract ScannedFilesDao getScannedFilesDao();

    public abstract RetryStore getRetryStore();

    public abstract MitigationRepository getMitigationRepository();

    public abstract PolicyGroupSync getPolicyGroupSync();

    public abstract DevicePropertyDao getDevicePropertyDao();

    public abstract MalwareDao getMalwareDao();

    public abstract BasicThreatDao getBasicThreatDao();

    public abstract AppThreatFactorsDao getAppThreatFactorsDao();

    public abstract ArpRecordDao getArpRecordDao();

    public abstract PolicyApplicationSync getPolicyApplicationSync();

    public abstract PolicyActionParamSync getPolicyActionParamSync();

    public abstract AppChangeStore getAppChangeStore();
}
