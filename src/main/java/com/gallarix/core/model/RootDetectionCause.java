/*
 * Holds seven boolean flags named after root-detection signals. They are set together through the
 * seven-argument constructor or one at a time through the setters, and reset puts them all back to
 * the all-false state of the no-argument constructor. equals, hashCode and toString each cover all
 * seven flags, so instances with the same flags compare equal and print the same. The object is
 * mutable and its hash depends on every flag, so an instance kept in a hash-based collection must
 * not be changed while it is stored there.
 */
package com.gallarix.core.model;

/**
 * Root detection reason
 */
public final class RootDetectionCause {

    private boolean suFileFound;
    private boolean dmVerityChange;
    private boolean partitionRWPermission;
    private boolean unixSocketOpened;
    private boolean systemProperty;
    private boolean mountChange;
    private boolean magiskHide;

    /**
     * Delegates to the full constructor with every flag false, the same state that reset produces.
     */
    public RootDetectionCause() {
        this(false, false, false, false, false, false, false);
    }

    public RootDetectionCause(boolean isSuFileFound, boolean isDmVerityChange, boolean isPartitionRWPermission,
                              boolean isUnixSocketOpened, boolean isSystemProperty, boolean isMountChange, boolean isMagiskHide) {
        suFileFound = isSuFileFound;
        dmVerityChange = isDmVerityChange;
        partitionRWPermission = isPartitionRWPermission;
        unixSocketOpened = isUnixSocketOpened;
        systemProperty = isSystemProperty;
        mountChange = isMountChange;
        magiskHide = isMagiskHide;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares against the class literal; the class is final, so this gives the same result as
        // a getClass() check and no subclass can make equals asymmetric.
        if (o == null || RootDetectionCause.class != o.getClass()) return false;
        RootDetectionCause rd = (RootDetectionCause) o;
        // All seven flags must match; the order of the checks only decides how early a mismatch
        // returns false.
        if (suFileFound != rd.suFileFound) return false;
        if (dmVerityChange != rd.dmVerityChange) return false;
        if (partitionRWPermission != rd.partitionRWPermission) return false;
        if (unixSocketOpened != rd.unixSocketOpened) return false;
        if (systemProperty != rd.systemProperty) return false;
        if (magiskHide != rd.magiskHide) return false;
        if (mountChange != rd.mountChange) return false;
        return true;
    }

    public boolean getDmVerityChange() {
        return dmVerityChange;
    }

    public boolean getMountChange() {
        return mountChange;
    }

    public boolean getPartitionRWPermission() {
        return partitionRWPermission;
    }

    public boolean getSuFileFound() {
        return suFileFound;
    }

    public boolean getSystemProperty() {
        return systemProperty;
    }

    public boolean getUnixSocketOpened() {
        return unixSocketOpened;
    }

    @Override
    public int hashCode() {
        // Each flag adds 0 or 1, and the running value is multiplied by 31 at each step in field
        // order. With only magiskHide set the result is 1, and with only suFileFound set it is
        // 31^6 = 887503681, which still fits in an int.
        int result = (suFileFound ? 1 : 0);
        result = 31 * result + (dmVerityChange ? 1 : 0);
        result = 31 * result + (partitionRWPermission ? 1 : 0);
        result = 31 * result + (unixSocketOpened ? 1 : 0);
        result = 31 * result + (systemProperty ? 1 : 0);
        result = 31 * result + (mountChange ? 1 : 0);
        result = 31 * result + (magiskHide ? 1 : 0);
        return result;
    }

    public boolean isMagiskHide() {
        return magiskHide;
    }

    /**
     * Returns the object to the all-false state without allocating a new one.
     */
    public void reset() {
        suFileFound = false;
        dmVerityChange = false;
        partitionRWPermission = false;
        unixSocketOpened = false;
        systemProperty = false;
        mountChange = false;
        magiskHide = false;
    }

    public void setDmVerityChange(boolean dmVerityChange) {
        this.dmVerityChange = dmVerityChange;
    }

    public void setMagiskHide(boolean magiskHide) {
        this.magiskHide = magiskHide;
    }

    public void setMountChange(boolean mountChange) {
        this.mountChange = mountChange;
    }

    public void setPartitionRWPermission(boolean partitionRWPermission) {
        this.partitionRWPermission = partitionRWPermission;
    }

    public void setSuFileFound(boolean suFileFound) {
        this.suFileFound = suFileFound;
    }

    public void setSystemProperty(boolean systemProperty) {
        this.systemProperty = systemProperty;
    }

    public void setUnixSocketOpened(boolean unixSocketOpened) {
        this.unixSocketOpened = unixSocketOpened;
    }

    @Override
    public String toString() {
        // Prints one digit per flag in the order suFileFound, dmVerityChange,
        // partitionRWPermission, unixSocketOpened, systemProperty, mountChange, magiskHide. With
        // only suFileFound and magiskHide set, the text is {1000001}.
        return "{" + (suFileFound ? "1" : "0") + (dmVerityChange ? "1" : "0") + (partitionRWPermission ? "1" : "0")
                + (unixSocketOpened ? "1" : "0") + (systemProperty ? "1" : "0")
                + (mountChange ? "1" : "0") + (magiskHide ? "1" : "0")+"}";
    }
}
