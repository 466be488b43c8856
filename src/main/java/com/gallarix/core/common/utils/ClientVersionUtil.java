package com.gallarix.core.common.utils;

/** The version string the SDK reports for a package: its version name with the version code. */
public final class ClientVersionUtil {

    private ClientVersionUtil() {
    }

    /** "name (code)", e.g. "2.4.1 (241)"; a missing name leaves the code alone. */
    public static String formatClientVersion(String versionName, int versionCode) {
        return versionName == null ? String.valueOf(versionCode) : versionName + " (" + versionCode + ")";
    }
}
