package factors;

import com.gallarix.core.app_manager.ScanType;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.model.AppThreatFactorsModel;
import com.gallarix.core.model.policy.AppThreatFactors;
import com.gallarix.core.shared.model.AppThreatFactorsDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.logging2.SbmLogger;
import app.policy.AppThreatFactorsDao;

/**
 * The threat factors stored per app hash in app_threat_factors. Factors from the server keep the
 * server's scan state (FULL or FAST) and hold for the configured cache time; factors found on the
 * device by ODD are stored under the state ODD and hold until the ODD rules change.
 */
public class AppThreatFactorsUtils {

    public static final String STATE_ODD = "ODD";
    private static final String[] SERVER_STATES = {ScanType.FULL.name(), ScanType.FAST.name()};

    private final AppThreatFactorsDao threatFactorsDao;
    private final DevicePreferences prefs;

    public AppThreatFactorsUtils(AppThreatFactorsDao threatFactorsDao, DevicePreferences prefs) {
        this.threatFactorsDao = threatFactorsDao;
        this.prefs = prefs;
    }

    /**
     * Server factors of every app, valid or expired, by app hash.
     */
    public synchronized Map<String, AppThreatFactors> getServerFactors() {
        Map<String, AppThreatFactors> factors = new HashMap<>();
        for (String state : SERVER_STATES) {
            for (AppThreatFactorsModel model : threatFactorsDao.getAllByState(state)) {
                factors.put(model.appId, fromModel(model));
            }
        }
        return factors;
    }

    /**
     * Factors found by ODD, by app hash.
     */
    public synchronized Map<String, AppThreatFactors> getOddFactors() {
        Map<String, AppThreatFactors> factors = new HashMap<>();
        for (AppThreatFactorsModel model : threatFactorsDao.getAllByState(STATE_ODD)) {
            factors.put(model.appId, fromModel(model));
        }
        return factors;
    }

    public synchronized boolean hasServerFactors(String appId) {
        return getServerModel(appId) != null;
    }

    /**
     * The server factors of the app while they are still valid, else null.
     */
    public synchronized AppThreatFactors getThreatFactors(String appId) {
        AppThreatFactorsModel model = getServerModel(appId);
        if (model == null || model.getValidUntil() == null || model.getValidUntil() < System.currentTimeMillis()) {
            return null;
        }
        return fromModel(model);
    }

    /**
     * Whatever is stored for the app, expired server factors included: server factors first,
     * else ODD factors, else null.
     */
    public synchronized AppThreatFactors getStoredThreatFactors(String appId) {
        AppThreatFactorsModel model = getServerModel(appId);
        if (model == null) {
            model = threatFactorsDao.getByAppIdAndState(appId, STATE_ODD);
        }
        return model == null ? null : fromModel(model);
    }

    public AppThreatFactorsDetails toDetails(AppThreatFactors factors) {
        AppThreatFactorsDetails details = new AppThreatFactorsDetails(factors.getAppId());
        List<String> list = factors.getThreatFactors();
        details.setThreatFactors(list == null ? new String[0] : list.toArray(new String[0]));
        details.setState(factors.getState());
        return details;
    }

    /**
     * Stores the factors the server sent for an app in place of its earlier server factors. They
     * hold for the configured cache time from the given timestamp.
     */
    public synchronized void updateThreatFactors(AppThreatFactorsDetails details, String packageName, long timestamp) {
        if (details == null || details.getHash() == null) {
            return;
        }
        String state = ScanType.FULL.name().equals(details.getState()) ? ScanType.FULL.name() : ScanType.FAST.name();
        AppThreatFactorsModel model = toModel(details, packageName, state, getServerModel(details.getHash()));
        model.setLastUpdate(timestamp);
        model.setValidUntil(timestamp + TimeUnit.MINUTES.toMillis(prefs.getAppTfCacheTtlMinutes()));
        threatFactorsDao.insert(model);
    }

    /**
     * Stores the factors ODD found for an app in place of its earlier ODD factors.
     */
    public synchronized void insertThreatFactors(AppThreatFactorsDetails details, String packageName) {
        if (details == null || details.getHash() == null) {
            return;
        }
        AppThreatFactorsModel model = toModel(details, packageName, STATE_ODD,
                threatFactorsDao.getByAppIdAndState(details.getHash(), STATE_ODD));
        model.setLastUpdate(System.currentTimeMillis());
        threatFactorsDao.insert(model);
    }

    /**
     * After a full scan online: the apps' FAST (partial) server factors are dropped, so their
     * factors are fetched again.
     */
    public synchronized void deleteAppsFast(Set<String> appIds) {
        for (String appId : appIds) {
            if (threatFactorsDao.countByAppIdAndState(appId, ScanType.FAST.name()) > 0) {
                AppThreatFactorsModel odd = threatFactorsDao.getByAppIdAndState(appId, STATE_ODD);
                threatFactorsDao.deleteByAppId(appId);
                if (odd != null) {
                    threatFactorsDao.insert(odd);
                }
            }
        }
    }

    /**
     * The ODD rules changed: factors found with the old rules no longer hold.
     */
    public synchronized void refresh() {
        int deleted = threatFactorsDao.deleteByState(STATE_ODD);
        SbmLogger.logInfo("ODD rules changed, dropped ODD threat factors of " + deleted + " apps");
    }

    /**
     * Drops rows that an older SDK stored under states this one does not know.
     */
    public synchronized void runMigration() {
        try {
            List<String> states = new ArrayList<>(Arrays.asList(SERVER_STATES));
            states.add(STATE_ODD);
            int deleted = threatFactorsDao.deleteStatesNotIn(states.toArray(new String[0]));
            SbmLogger.logInfo("threat factors migration, dropped " + deleted + " rows");
        } catch (Exception e) {
            SbmLogger.logErrorWithException("threat factors migration failed", e);
        }
    }

    private AppThreatFactorsModel getServerModel(String appId) {
        for (String state : SERVER_STATES) {
            AppThreatFactorsModel model = threatFactorsDao.getByAppIdAndState(appId, state);
            if (model != null) {
                return model;
            }
        }
        return null;
    }

    private static AppThreatFactorsModel toModel(AppThreatFactorsDetails details, String packageName, String state,
                                                 AppThreatFactorsModel existing) {
        AppThreatFactorsModel model = new AppThreatFactorsModel();
        // Reusing the stored row's id makes the insert replace it.
        model.id = existing == null ? null : existing.id;
        model.appId = details.getHash();
        model.packageName = packageName;
        String[] threatFactors = details.getThreatFactors();
        model.threatFactors = threatFactors == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(threatFactors));
        model.state = state;
        return model;
    }

    private static AppThreatFactors fromModel(AppThreatFactorsModel model) {
        long lastUpdate = model.getLastUpdate() == null ? 0 : model.getLastUpdate();
        long validUntil = model.getValidUntil() == null ? 0 : model.getValidUntil();
        return new AppThreatFactors(model.appId, model.packageName, model.threatFactors, lastUpdate, validUntil, model.state);
    }
}
