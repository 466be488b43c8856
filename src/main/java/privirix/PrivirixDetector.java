/*
 * Watches for the media server process changing its pid and, after each change, polls the kernel's
 * TCP table for a while, looking for a socket owned by one fixed uid. checkProcessChange is the
 * entry point: it scans /proc for the media server and compares the pid with the one stored in
 * preferences. When they differ it starts a background polling thread, and in all cases it stores
 * the new pid. A hit sets a persistent flag that isVulnerable reads and posts a device-threat
 * notification; resetProcessId clears the stored pid so the next check counts as a change.
 */
package privirix;

import android.content.SharedPreferences;

import app.callback.ActivationController;
import app.logging.FileLogger;

import com.velrino.zonealarm.mobilesecurity.Notifications.DeviceThreatNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.LineIterator;

public class PrivirixDetector {
    /**
     * Wait between polls is 2000 ms; with the 60-attempt cap, one loop runs for about two minutes
     * at most.
     */
    private static final long sleepDelayMillis = TimeUnit.SECONDS.toMillis(2);
    SharedPreferences preferences;
    NotificationHelper notificationHandler;
    ActivationController settings;

    PrivirixDetector(SharedPreferences preferences,
                        NotificationHelper notificationHandler,
                        ActivationController settings) {
        this.preferences = preferences;
        this.notificationHandler = notificationHandler;
        this.settings = settings;
    }

    // Returns the first mediaserver pid that differs from lastId, else lastId if still running, else -1.
    private static int findMediaServerPid(int lastId) {
        // Example: with lastId 500, if only pid 500 has mediaserver in its cmdline, the scan ends
        // and returns 500; if pid 812 matches, 812 returns at once; if none match, -1. Any
        // exception while listing /proc also yields -1.
        try {
            File root = new File("/proc/");
            File[] files = root.listFiles();

            int i = 0;
            int currentId = -1;

            int size = files.length;
            for (int index = 0; index < size; index++) {
                File file = files[index];
                // Only numeric directory names are process entries; others such as self or net are
                // skipped.
                if (file.isDirectory() && StringUtils.trim(file.getName()).matches("\\d+")) {
                    int processId = Integer.valueOf(StringUtils.trim(file.getName()));
                    File cmdlineFilePath = new File(file.getAbsolutePath() + "/cmdline");

                    if (cmdlineFilePath.exists() && !cmdlineFilePath.isDirectory()) {
                        try {
                            // A case-insensitive substring test, so any process whose command line
                            // contains mediaserver counts. A read error on one process is logged
                            // and the scan goes on.
                            if (FileUtils.readFileToString(cmdlineFilePath).toLowerCase().contains("mediaserver")) {
                                if (processId != lastId) {
                                    FileLogger.info(i++ + " Media - In ProcessObserver returning media server process id: " + processId + ", lastId" + lastId);
                                    return processId;
                                } else
                                    currentId = processId;
                            }
                        } catch (Exception e) {
                            FileLogger.error("Can't read file", e);
                        }
                    }
                }
            }
            if (-1 != currentId) {
                return currentId;
            } else
                return -1;

        } catch (Exception e) {
            FileLogger.error("Error occurred in getProcessId: " + e.toString(), e);
        }
        return -1;
    }

    private void runDetectionLoop() {
        try {
            FileLogger.info("Sleeping for 2 second before testing...");
            // Initial delay before the first check; each failed attempt is then followed by
            // another 2 s sleep.
            Thread.sleep(sleepDelayMillis);
            int attempts;
            for (attempts = 0; attempts < 60; ++attempts) {
                if (PrivirixDetector.hasMediaUidConnection()) {
                    FileLogger.warn("Privirix attack has been detected");
                    // commit writes synchronously, so the flag is stored before the notification
                    // is posted; the break leaves attempts below 60, so the no-attack message is
                    // skipped.
                    preferences.edit().putBoolean("stage_fright_vulnerability", true).commit();
                    notificationHandler.handleAction(new DeviceThreatNotification(2));
                    break;
                }
                Thread.sleep(sleepDelayMillis);
            }
            if (attempts == 60) {
                FileLogger.info("Privirix check didn't detect an attack");
            }
        } catch (InterruptedException e) {
            FileLogger.error("Failed while trying to detect payload", e);
        }
    }

    private static boolean hasMediaUidConnection() {
        File file = new File("/proc/net/tcp");
        FileLogger.info("running privirixDetected()");
        LineIterator lineIterator = null;
        try {
            FileLogger.debug("Lines of /proc/net/tcp:");
            lineIterator = FileUtils.lineIterator(file, "UTF-8");
            // Split each line by whitespace and compare the uid field at index 8
            String line;
            while (lineIterator.hasNext()) {
                line = lineIterator.nextLine();
                FileLogger.debug(line);
                try {
                    // Lines of the table begin with spaces, so the split yields an empty first
                    // token and index 8 lands on the uid column; short or malformed lines throw,
                    // are logged, and the loop moves to the next line.
                    String uidNumber = line.split("\\s+")[8];
                    // Compared as text, so only an exact 1013 token matches.
                    if (uidNumber.equals("1013")) {
                        FileLogger.info("Uid is: " + "1013");
                        return true;
                    }
                } catch (Exception e) {
                    FileLogger.error("got exception in parsing", e);
                }
            }
        } catch (IOException e) {
            FileLogger.error("Failed while reading from media-server-file", e);
        } finally {
            // Closed on every exit, including the early return on a match.
            if (lineIterator != null)
                LineIterator.closeQuietly(lineIterator);
        }
        return false;
    }


    private void startDetectionThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {

               // Each call of startDetectionThread starts a separate thread that runs the loop
               // once.
               runDetectionLoop();
            }
        }).start();
    }

    public void checkProcessChange() {
        // -1 means nothing is stored yet, so on the first run any media server found counts as a
        // change.
        int lastId = preferences.getInt("last_media_process_id", -1);
        int currentId = findMediaServerPid(lastId);
        FileLogger.debug("lastId : " + lastId + ", currentId: " + currentId);
        // When no media server is found, -1 starts nothing but is still stored, so a later
        // appearance counts as a change.
        if (currentId != -1) {
            if (lastId != currentId) {
                FileLogger.info("Process Id changed: last_id=" + lastId + ", current_id=" + currentId);
                try {
                    startDetectionThread();
                } catch (Exception e) {
                    FileLogger.error("Got exception while checking for payload", e);
                }
            }
        }
        // Stored even when unchanged: lastId 500 and currentId 500 writes 500 again without
        // starting a thread.
        preferences.edit().putInt("last_media_process_id", currentId).commit();
    }

    public boolean isVulnerable() {
        return preferences.getBoolean("stage_fright_vulnerability", false);
    }

    public void resetProcessId() {
        // Makes the next checkProcessChange treat any running media server as new and start
        // polling.
        preferences.edit().putInt("last_media_process_id", -1).commit();
    }
}
