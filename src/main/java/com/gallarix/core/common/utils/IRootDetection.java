package com.gallarix.core.common.utils;

import com.gallarix.core.shared.model.DeviceProperty;

import java.util.List;

/**
 * Root checks that take a RootStatus record their findings into that object. runUnofficialRomCheck
 * and iterateSuProperties return a String instead.
 */
public interface IRootDetection {

    public static final String MOUNT_INFO = "mount_info";

    /**
     * This method checks for the "su" binary.
     */
    void runSuCheck(final RootStatus status, final List<DeviceProperty> deviceProperties);

   /**
    * This method checks the system properties for root indications.
    */
   void runPropertyCheck(final RootStatus status);

    /**
     * This method checks for sockets that indicate root.
     */
    void runSocketCheck(final RootStatus status);
    /**
     * This method checks for magisk hide status.
     */
    void runMagiskHideCheck(final RootStatus status);

    /**
     * This method runs checks to see if the device is an unofficial Android Rom
     */
    String runUnofficialRomCheck(final List<String> unofficialRomProps, final List<String> mountPoints);


    /**
     * This method runs statistics checks on root status
     */
    void runStatistics(RootStatus rootStatus);

    /**
     * Run su checkers for the given device properties
     * return binaries status
     */
    String iterateSuProperties(RootStatus rootStatus, List<DeviceProperty> deviceProperties);

    /**
     * Returns nothing, so its outcome can reach the caller only through the given status.
     */
    void runDmCheck(final RootStatus status);

    /**
     * This method checks for mount points in RW mode
     */
    void runRwCheck(final RootStatus status);
}
