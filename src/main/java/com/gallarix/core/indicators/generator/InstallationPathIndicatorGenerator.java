package com.gallarix.core.indicators.generator;

import com.gallarix.core.shared.model.AppBasicInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Produces the INSTALLATION_PATH indicator: the folder the app's APK was installed to, UNKNOWN
 * when the app has no APK location.
 */
public final class InstallationPathIndicatorGenerator extends BasicIndicatorGenerator {
    public static final String NAME = "INSTALLATION_PATH";
    static final String PARAM_PATH = "installation_path";

    public InstallationPathIndicatorGenerator() {
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Map<String, Object> getData(AppBasicInfo appBasicInfo) {
        String apkLocation = appBasicInfo.getApkLocation();
        String path = UNKNOWN;
        if (apkLocation != null && !apkLocation.trim().isEmpty()) {
            String parent = new File(apkLocation).getParent();
            path = parent != null ? parent : apkLocation;
        }
        Map<String, Object> data = new HashMap<>();
        data.put(PARAM_PATH, path);
        return data;
    }
}
