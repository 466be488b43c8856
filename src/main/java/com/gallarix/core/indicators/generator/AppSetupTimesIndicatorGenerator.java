/*
 * Builds the APP__SETUP_TIMES indicator for one app. getData takes the install time from the
 * AppBasicInfo and asks the AppScanner for the package's last update time. It formats both as UTC
 * strings under the keys installed and updated. One shared SimpleDateFormat does all formatting,
 * so only the synchronized toDateFormat touches it.
 */
package com.gallarix.core.indicators.generator;

import com.gallarix.core.shared.model.AppBasicInfo;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.push2.AppScanner;

import app.logging2.SbmLogger;

public final class AppSetupTimesIndicatorGenerator extends BasicIndicatorGenerator {
    public static final String NAME = "APP__SETUP_TIMES";
    static final String PARAM_INSTALLED = "installed";
    static final String PARAM_UPDATED = "updated";
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss+00:00", Locale.US);

    static {
        // the pattern writes a fixed +00:00 offset, so times are formatted in UTC
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private final AppScanner appList;

    public AppSetupTimesIndicatorGenerator(AppScanner appList) {
        this.appList = appList;
    }

    /**
     * Formats epoch milliseconds; for example 0 gives 1970-01-01 00:00:00+00:00. Any formatting
     * exception is logged and turned into the string error rather than thrown.
     */
    private static synchronized String toDateFormat(long time) {
        try {
            return formatter.format(Long.valueOf(time));
        } catch (Exception e) {
            SbmLogger.logErrorWithException("error in datetime format", e);
            return "error";
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Map<String, Object> getData(AppBasicInfo appInfo) {
        long updated = appList.getLastUpdateTime(appInfo.getPackageName());
        String installedStr = toDateFormat(appInfo.getInstallTime());
        String updatedStr = toDateFormat(updated);
        Map<String, Object> data = new HashMap<>();
        data.put("installed", installedStr);
        data.put("updated", updatedStr);

        return data;
    }
}
