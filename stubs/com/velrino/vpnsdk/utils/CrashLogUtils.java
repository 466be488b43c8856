// Stand-in for the Google Breakpad crash handler of the native engines (no native library here):
// it only prepares the dump directory that the crash sender reads.
package com.velrino.vpnsdk.utils;

import java.io.File;

public final class CrashLogUtils {
    private CrashLogUtils() {
    }

    public static void initGoogleBreakpad(String dumpDir) {
        new File(dumpDir).mkdirs();
    }
}
