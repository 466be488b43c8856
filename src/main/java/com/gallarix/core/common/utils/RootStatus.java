/*
 * Holds the results of several device root checks as boolean flags plus captured text, filled in
 * through setters and read back through getters. The public string fields and the ports and
 * isMagiskInstalled fields are read and written directly, with no accessor. Every flag starts
 * false except dmVerityOn, which starts true, so an unfilled status reports no positive check and
 * verity on.
 */
package com.gallarix.core.common.utils;

public class RootStatus {

    private boolean magiskHideDetected;
    private String magiskHideDetectionDescription = null;

    private boolean dmVerityChanged = false;
    private boolean dmVerityOn = true;
    private boolean rwPermission = false;
    public String rwPermissionOutput = null;
    private boolean suFile = false;
    public String suFileOutput = null;
    public String suFileDetection = null;
    private boolean openUnixSocket = false;
    private boolean isSystemProperty = false;
    public String systemPropertyOutput = null;
    public String systemPropertyDetection = null;
    public String ports;
    public boolean isMagiskInstalled;

    public String getMagiskHideDetectionDescription() {
        return magiskHideDetectionDescription;
    }

    public boolean hasRwPermission() {
        return rwPermission;
    }

    public boolean hasSuFile() {
        return suFile;
    }

    public boolean hasUnixSocketOpened() {
        return openUnixSocket;
    }

    public boolean isDmVerityChanged() {
        return dmVerityChanged;
    }

    public boolean isDmVerityOn() {
        return dmVerityOn;
    }

    public boolean isSystemProperty() {
        return isSystemProperty;
    }

    /**
     * Returns whatever the last setMagiskHideResult call stored, or false if it was never called.
     */
    public boolean magiskHideSucceededAndDetected() {
        return magiskHideDetected;
    }

    /**
     * Combines only five flags; suFile, isMagiskInstalled and dmVerityOn play no part, so for
     * example a found su file alone still returns false.
     */
    public boolean oneOfTheRootedNonCommunityDetectionsIsPositive() {
        return dmVerityChanged || rwPermission || openUnixSocket || isSystemProperty || magiskHideDetected;
    }

    // Does not change the stored value.
    public void setDmVerityChanged(boolean dmVerityChanged) {
    }

    public void setDmVerityOn(boolean dmVerityOn) {
        this.dmVerityOn = dmVerityOn;
    }

    /**
     * Stores the flag and its description together so the description always belongs to the latest
     * result; the description stays null until the first call.
     */
    public void setMagiskHideResult(boolean magiskHideDetected, String magiskHideDetectionDescription) {
        this.magiskHideDetected = magiskHideDetected;
        this.magiskHideDetectionDescription = magiskHideDetectionDescription;
    }

    public void setOpenUnixSocket(boolean openUnixSocket) {
        this.openUnixSocket = openUnixSocket;
    }

    public void setRwPermission(boolean rwPermission) {
        this.rwPermission = rwPermission;
    }

    public void setSuFile(boolean suFile) {
        this.suFile = suFile;
    }

    public void setSystemProperty(boolean systemProperty) {
        isSystemProperty = systemProperty;
    }
}
