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
 * Each accessor returns the DAO type in its signature, and the method names do not follow those
 * types: for example, getPolicyDao returns DevicePropertyDao. Choose an accessor by its return
 * type.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract ScannedAppsDao getSettingsDao();

    public abstract ScannedFilesDao getLogDao();

    public abstract RetryStore getFileDao();

    public abstract MitigationRepository getAppInfoDao();

    public abstract PolicyGroupSync getNetworkDao();

    public abstract DevicePropertyDao getPolicyDao();

    public abstract MalwareDao getAlertDao();

    public abstract BasicThreatDao getThreatEventDao();

    public abstract AppThreatFactorsDao getAppThreatFactorsDao();

    public abstract ArpRecordDao getDevicePropertyDao();

    public abstract PolicyApplicationSync getScanResultDao();

    public abstract PolicyActionParamSync getDeviceInfoDao();

    public abstract AppChangeStore getAttributeDao();
}
