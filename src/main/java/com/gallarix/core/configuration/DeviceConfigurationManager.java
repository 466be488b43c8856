/*
 * Schedules runs of the device configuration job through IJobEnqueue, always under the job name
 * DEVICE_CONFIGURATION_JOB: once right away, once at a given timestamp, or repeatedly at an
 * interval read from DevicePreferences. The manager keeps no state beyond its three collaborators,
 * so its methods can be called in any order.
 */
package com.gallarix.core.configuration;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.Utils;

import app.logging2.SbmLogger;

public final class DeviceConfigurationManager {

    private final IJobEnqueue jobEnqueue;
    private final DevicePreferences persistence;
    private final Utils utils;

    public DeviceConfigurationManager(IJobEnqueue jobEnqueue, DevicePreferences persistence, Utils utils) {
        this.jobEnqueue = jobEnqueue;
        this.persistence = persistence;
        this.utils = utils;
    }

    public final void runDeviceConfigurationNow() {

        SbmLogger.logInfo("runDeviceConfigurationNow");

        // Uses the KEEP handler policy with no extra arguments; how KEEP treats a job of the same
        // name that is already queued is up to IJobEnqueue.
        jobEnqueue.startJob(
                "DEVICE_CONFIGURATION_JOB",
                IJobEnqueue.JobHandlerPolicy.KEEP,
                null,
                null,
                false);
    }

    public final void scheduleBulk(long timestamp) {

        SbmLogger.logInfo("scheduling device config after bulk...");

        String dateString = utils.formatDate(timestamp);

        jobEnqueue.startJob(
                "DEVICE_CONFIGURATION_JOB",
                timestamp,
                null,
                null,
                false);

        SbmLogger.logInfo("DeviceConfig will be checked at: " + dateString);
    }

    public final void scheduleDaily(boolean replace) {
        SbmLogger.logInfo("scheduling daily device config...");

        // The interval comes from stored preferences and the computed next time is only logged;
        // the scheduler itself receives the interval, and replace chooses the policy through
        // getPolicy.
        long interval = persistence.getDynamicConfigurationInterval();
        long next = System.currentTimeMillis() + interval;
        SbmLogger.logInfo("Device config will be downloaded at: " +
                utils.formatDate(next) + " with interval of " + interval);

        jobEnqueue.schedule(
                interval,
                "DEVICE_CONFIGURATION_JOB",
                null,
                jobEnqueue.getPolicy(replace));
    }
}
