/*
 * Lists the YARA rule files. Each pairs the integer id that native updateYaraRules receives with
 * its storage file name and with whether initRules loads it.
 */
package com.velrino.odd;

public enum YaraRuleFile {

    // The value identifies the rule file to native updateYaraRules
    BASE(0,"base.yar", true),
    MANIFEST(1,"manifest.yar", true),
    DEX(2, "dex.yar", true),
    /**
     * Not in use, so initRules skips it; loadRules can still be called for it directly.
     */
    APK(3, "apk.yar", false);

    private final int value;
    private final String filename;
    private final boolean inUse;

    YaraRuleFile(int value, String filename, boolean isInUse) {
        this.value = value;
        this.filename = filename;
        this.inUse = isInUse;
    }

    /**
     * Linear search by exact, case-sensitive name; an unknown or null filename returns null.
     */
    public static YaraRuleFile fromFilename(String filename) {
        for(YaraRuleFile yaraRuleFile : YaraRuleFile.values()) {
            if (yaraRuleFile.filename.equals(filename)) {
                return yaraRuleFile;
            }
        }
        return null;
    }

    public String getFilename() {
        return filename;
    }

    public int getValue() {
        return value;
    }

    public boolean isInUse() {
        return inUse;
    }
}
