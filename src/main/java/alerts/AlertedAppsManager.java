/*
 * Decides which flagged app, if any, gets an alert popup, and remembers which apps were already
 * alerted. getThreatModels supplies candidates. storeNewModels compares them with the keys in a
 * private preferences file, saves the unseen ones and picks one, and showPopup launches
 * AlertActivity with that pick. removeUninstalledApps deletes keys for changed entries of type
 * "app", so those apps count as new again. Store and remove must build each key the same way, as a
 * hash of package name plus path.
 */
package alerts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.velrino.zonealarm.mobilesecurity.Activities.AlertActivity;
import com.velrino.zonealarm.mobilesecurity.Model.appsinstalledchange.AppCollectionChangeData;
import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.logging.FileLogger;
import app.scan.ThreatStateManager;
import app.stats.ThreatRecord;
import app.threat3.SdkService;

public class AlertedAppsManager {

    private final Context context;
    private final ThreatFactorUtils threatFactorUtils;
    private final SdkService repository;

    public AlertedAppsManager(ThreatFactorUtils threatFactorUtils, Context context, SdkService repository) {
        this.threatFactorUtils = threatFactorUtils;
        this.context = context;
        this.repository = repository;
    }

    /**
     * Keys a record by its package name and path. removeUninstalledApps builds its key from the
     * package name and app ID, so a stored entry is removed only when the app ID equals the path
     * used here.
     */
    private static String buildModelIdentifier(ThreatRecord model) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return hashIdentifier(model.getPackageName(), model.getPath());
    }

    private static String hashIdentifier(String packageName, String path) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String s = packageName + path;
        String identifier = AppHelper.sha1(s);
        return identifier;
    }

    /**
     * Returns null when context is null or there are no candidates. Otherwise storeNewModels both
     * records the new candidates and picks one, so this call also marks them as alerted.
     */
    private ThreatRecord pickModelToPopup(int loggingIdentifier) {
        if (context == null) {
            FileLogger.warn("Can't search in alerted list (context is null!) (1)");
            return null;
        }

        List<ThreatRecord> models = getThreatModels(loggingIdentifier);
        FileLogger.info("Amount of malicious models to be saved in popuped-apps = " + models.size());

        return models.isEmpty() ?
                null :
                storeNewModels(models);
    }

    /**
     * A later record with the same path replaces the earlier one in the map.
     */
    private static void putModelInMap(HashMap map, ThreatRecord m) {
        map.put(m.getPath(), m);
    }

    /**
     * Identifier 1 swaps in the list from threatFactorUtils. Any other value collects the keys of
     * the definition-state map that ThreatStateManager returns for false.
     */
    public List<ThreatRecord> getThreatModels(int loggingIdentifier) {
        List<ThreatRecord> result = new ArrayList<>();

        if (loggingIdentifier == 1) {
            result = threatFactorUtils.getThreatApplicationsFromTFDetails();
        }
        else {
            result.addAll(ThreatStateManager.getInstance().getDefinitionStates(false).keySet());
        }

        return result;
    }

    /**
     * Does nothing while an alert type is already set, or on API level 29 and above. Setting type
     * 2 before the activity starts makes further calls skip while it stays set.
     * FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
     */
    public void showPopup(ThreatRecord model) {
        if (!AlertActivity.hasAlertType()) {
            if (Build.VERSION.SDK_INT < 29) {
                Intent intent = new Intent(context, AlertActivity.class);
                intent.putExtra("threat_app_model", model);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AlertActivity.setAlertType(2);
                context.startActivity(intent);
            }
        }

    }

    /**
     * The reason string is used only in the log line written when context is null.
     */
    public void showPopupIfNeeded(int loggingIdentifier, String reason) {
        if (context != null) {
            ThreatRecord model = pickModelToPopup(loggingIdentifier);
            if (model != null) {
                showPopup(model);
            }
        }
        else {
            FileLogger.warn("Can't display 'malicious app popup' - context is null (" + reason + ")");
        }
    }

    public HashMap<String, ThreatRecord> toModelMap(List<ThreatRecord> models) {
        HashMap<String, ThreatRecord> result = new HashMap<>();
        models.stream().forEach(m->putModelInMap(result, m));
        return result;
    }

    /**
     * Entries whose type is not "app" are skipped. A failure hashing one entry is logged and
     * reported to Crashlytics, and the loop goes on with the rest. All removals are committed
     * together, synchronously, after the loop.
     */
    public void removeUninstalledApps(List<AppCollectionChangeData>  changedApps) {
        SharedPreferences wl = context.getSharedPreferences("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.malicious_model_popuped_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = wl.edit();
        boolean modified;
        for (AppCollectionChangeData a : changedApps) {
            String type = a.getType();
            if ("app".equals(type)) {
                String packageName = a.getPackageName();
                try {
                    String identifier = hashIdentifier(packageName, a.getAppId());
                    modified = wl.contains(identifier);
                    if (modified) {
                        FileLogger.info("Remove " + packageName + " application from Alerted List (will rise popup next time the app will be installed)");
                        editor.remove(identifier);
                    }
                }
                catch (Exception x) {
                    FileLogger.error("Can't calculate app-model-identifier (2)", x);
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log("Model = " + packageName);
                    crashlytics.recordException(x);
                }
            }
        }

        editor.commit();
        Map<String, ?> alertedAppIdentifiers = wl.getAll();
        FileLogger.info("Amount of malicious models after app's uninstall = " + alertedAppIdentifiers.size());
    }

    /**
     * Saves every record whose key is not yet stored and returns one of them. The first new record
     * is taken; a later new one replaces it only when the current pick has type 2 and the later
     * one has type 1. New types [2, 3, 1] end with the type 1 record, while [3, 1] keeps the type
     * 3 one.
     */
    public ThreatRecord storeNewModels(List<ThreatRecord> models) {

        // load preference file
        SharedPreferences wl = context.getSharedPreferences("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.malicious_model_popuped_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = wl.edit();

        // The key set is read once, so two records with the same key in one list are both treated
        // as new.
        Set<String> alertedAppIdentifiers = wl.getAll().keySet();
        FileLogger.info("Amount of malicious models already saved in popuped-apps = " + alertedAppIdentifiers.size());

        // Now run on all malicious apps, and try to add to existing list
        ThreatRecord modelToPopup = null;
        for (ThreatRecord model : models) {
            String identifier = null;
            try {
                identifier = buildModelIdentifier(model);
                if (!alertedAppIdentifiers.contains(identifier)) {		// New app, didnt popup from it yet
                    // Add as new-application
                    editor.putBoolean(identifier, true);
                    // Pick the model to pop up, preferring type 1 over type 2
                    if (modelToPopup == null) {
                        modelToPopup = model;
                    } else if (modelToPopup.getType() == 2 && model.getType() == 1) {
                        modelToPopup = model;
                    }
                }
            } catch (Exception x) {
                FileLogger.error("Can't calculate app-model-identifier (1)", x);

                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.log("Model = " + model.getPackageName());
                crashlytics.recordException(x);
            }
        }
        // A non-null pick means at least one key was put, so the commit runs only when there is
        // something to write; otherwise the editor is dropped.
        if (modelToPopup != null) {
            editor.commit();
            Map<String, ?> all = wl.getAll();
            FileLogger.info("Amount of malicious models after combine 'already known apps' and 'new ones' = " + all.size());
        }
        else {
            FileLogger.info("No new malicious models to store");
        }
        // New records are committed even before the first scan completes, so they are not offered
        // again once it has.
        return repository.isFirstScanCompleted() ? modelToPopup : null;
    }

    /**
     * Runs the same lookup as showPopupIfNeeded and stores any new records, but only logs instead
     * of showing a popup.
     */
    public void updateAlertedModel(int loggingIdentifier, String reason) {
        if (context == null) {
            FileLogger.warn("Can't search in alerted list (context is null!) (2)");
            return;
        }

        ThreatRecord model = pickModelToPopup(loggingIdentifier);
        if (model != null) {
            FileLogger.info("New malicious app found. Update db (" + reason + ")");
        }

    }
}
