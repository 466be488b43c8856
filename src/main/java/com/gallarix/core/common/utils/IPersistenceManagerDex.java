/*
 * Declares stored state for integrity checks. It covers the last verity mode value with the time
 * and SDK level of that check and a change threshold in milliseconds. It also holds the previous
 * dm-verity and system-verified states, each with an isContain method that tells whether a value
 * was stored at all, apart from the value itself. Flags cover hide detection, compromise
 * properties, an opened unix socket, a read-write partition and a verity-changed state, plus a
 * file existence check.
 */
package com.gallarix.core.common.utils;

public interface IPersistenceManagerDex {

    void setAndroidVersionInVerityModeLastCheck(int sdkVer);

    int getAndroidVersionInVerityModeLastCheck();

    void setVerityModeLastCheckInMillis(long timeInMillis);

    long getVerityModeLastCheckInMillis();

    void setVerityModeLastValue(String verityValue);

    String getVerityModeLastValue();

    long getVerityModeChangeThresholdInMillis();

    boolean isMagiskHideDetected();

    void setCompromiseProperty(boolean compProp);

    boolean hasCompromiseProperty();

    void setPreviousDmVerityStatus(boolean status);

    boolean getPreviousDmVerityStatus();

    boolean isContainPreviousDmVerityStatus();

    void setSkipVeritymodeResult(boolean status);

    boolean shouldSkipVeritymodeResult();

    void setUnixSocketOpened(boolean isOpen);

    boolean hasUnixSocketOpened();

    void setPreviousSystemVerifiedState(boolean isSystemVerified);

    boolean getPreviousSystemVerifiedState();

    void setDMVeritiyChanged(boolean verityChanged);

    boolean isDMVeritiyChanged();

    boolean isFileExists(String path);

    void setRWPartitionExists(boolean isRWPartitionExists);

    boolean isRWPartitionExists();

    void setMagiskHideDetected(boolean status);

    boolean isContainPreviousSystemVerifiedState();
}
