/*
 * Captures Java crashes and uploads them, along with native crash dumps, through ServerLogger.
 * installUncaughtHandler puts JavaCrashHandler in front of the previous default handler; on a
 * crash it writes the stack trace to java_stack.txt in the private java_dump directory and hands
 * the upload to a background thread, whose callback then runs the previous handler. CrashSendTask
 * sends whatever dumps an earlier run left behind. A dump file is deleted only after its upload
 * reports SUCCESS, so a failed upload leaves the file for the next CrashSendTask run.
 */
package com.velrino.vpnsdk.utils;

import android.content.Context;
import android.util.Log;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.utils.ServerLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintStream;

public class CrashHandleUtils {

    /**
     * Accepts names with exactly two dot-separated parts, where the second is "dmp" and the first
     * holds only lowercase hex digits and hyphens: "3fa2-b1.dmp" passes, "A1.dmp" and "x.y.dmp" do
     * not, and ".dmp" passes because the stem may be empty.
     */
    private static final FilenameFilter crashDumpFilter = new FilenameFilter() {
        @Override
        public boolean accept(File file, String filename) {
            String[] split = filename.split("\\.");
            return split.length == 2 &&
                    split[1].equals("dmp") &&
                    split[0].matches("[0-9a-f-]*");
        }
    };

    /**
     * Handler that was the default before installation; it also serves as the installed flag, and
     * every access to it in this class holds the CrashHandleUtils.class lock.
     */
    private static Thread.UncaughtExceptionHandler defaultUncaughtHandler = null;

    private CrashHandleUtils() {
    }

    /**
     * Installs our crash-handler, to be used instead of Android's default handler.<br>
     * Note: Calling this function more than once has no affect.<br>
     * <b>IMPORTANT</b>: Java crashes will not be sent if this function is <b>not</b> called!
     */
    public static void installUncaughtHandler() {
        synchronized (CrashHandleUtils.class) {
            if (defaultUncaughtHandler != null) return;

            CrashHandleUtils.defaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new JavaCrashHandler());
        }
    }

    /**
     * Our crash-handler, to be used instead of Android's default handler
     */
    public static class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(final Thread thread, final Throwable throwable) {
            Log.e("CRASH", "=============");
            throwable.printStackTrace();
            Log.e("CRASH", "=============");
            try {
                // The java_dump directory and java_stack.txt name must match those in
                // sendJavaCrashIfExist, which reads the file back; deleting an earlier file keeps
                // only the latest crash's trace.
                File crashDumpFile = new File(UrlReputationSdk.getContext().getDir("java_dump", Context.MODE_PRIVATE), "java_stack.txt");
                crashDumpFile.mkdirs();
                if (crashDumpFile.exists()) {
                    crashDumpFile.delete();
                }

                PrintStream printStream = new PrintStream(crashDumpFile);
                throwable.printStackTrace(printStream);
                printStream.close();

                // On success the previous default handler is not called here. It is chained from the
                // send callback, so it only runs after the upload reports a result. On a failure in
                // this block it is logged and the previous handler is called directly.
                ThreadUtils.runInBackground(() -> sendJavaCrash(thread, throwable));
            } catch (Throwable t) {
                // When the trace cannot be saved, nothing is uploaded, so the previous default
                // handler is run here directly.
                Log.e("CRASH", "failed to save crash trace", t);
                Thread.UncaughtExceptionHandler previous;
                synchronized (CrashHandleUtils.class) {
                    previous = defaultUncaughtHandler;
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        }

        /**
         * Runs on a pool thread and passes the saved handler through, so the upload callback can
         * chain to it once a result arrives.
         */
        private static void sendJavaCrash(Thread thread, Throwable throwable) {
            synchronized (CrashHandleUtils.class) {
                sendJavaCrashIfExist(UrlReputationSdk.getContext(), defaultUncaughtHandler, thread, throwable);
            }
        }
    }

    /**
     * Sends dumps left from earlier runs, native ones first and then the Java trace; the null
     * handler, thread and throwable mean no handler is chained afterwards.
     */
    public static class CrashSendTask implements Runnable {

        private final Context context;

        public CrashSendTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            CrashHandleUtils.sendNativeCrashIfExist(context);
            CrashHandleUtils.sendJavaCrashIfExist(context, null, null, null);
        }
    }

    /**
     * Returns quietly when no trace file exists. Otherwise it uploads the file and, whatever the
     * result, runs defaultUncaughtHandler from the callback when one was given. A Throwable thrown
     * before the callback is registered is swallowed, and then no handler is run.
     */
    public static void sendJavaCrashIfExist(
            Context context, Thread.UncaughtExceptionHandler defaultUncaughtHandler, Thread thread, Throwable throwable) {
        try {
            File crashDumpFile = new File(UrlReputationSdk.getContext().getDir("java_dump", Context.MODE_PRIVATE), "java_stack.txt");
            if (!crashDumpFile.exists()) return;

            UrlReputationSdk.LogD("CrashHandleUtils", "sendJavaCrashIfExist(): found crash at " + crashDumpFile);
            ServerLogger.send(context, "JavaCrash", "Crash", -1, null, crashDumpFile.getAbsolutePath(), true,
                    new ServerLogger.SendCallback() {
                        @Override
                        public void onResult(ServerLogger.SendResult result) {
                            // Deleting only on SUCCESS keeps the trace on disk after a failed
                            // upload, so a later CrashSendTask sends it again.
                            if (result == ServerLogger.SendResult.SUCCESS && !crashDumpFile.delete()) {
                                UrlReputationSdk.LogE("CrashHandleUtils", "sendJavaCrashIfExist(): failed to delete crash dump");
                            }

                            if (defaultUncaughtHandler != null) {
                                defaultUncaughtHandler.uncaughtException(thread, throwable);
                            }
                        }
                    });
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sends native dumps one at a time. Empty dumps are deleted and skipped; the first non-empty
     * one is uploaded and the method returns. When that upload succeeds and the file is deleted,
     * the callback calls this method again, which lists the directory afresh and sends the next
     * dump. With a.dmp and b.dmp both non-empty, a.dmp is sent and deleted, then the new listing
     * finds only b.dmp. If a delete fails the chain stops, so the same file is not sent in a loop.
     */
    public static void sendNativeCrashIfExist(Context context) {
        File crashDumpDir = context.getDir("crash_dump", Context.MODE_PRIVATE);
        String[] crashDumpFiles = crashDumpDir.list(crashDumpFilter);
        // File.list returns null when the directory cannot be read, which is treated the same as
        // having no dumps.
        if (crashDumpFiles == null || crashDumpFiles.length == 0) {
            return;
        }

        for (String crashDumpFile : crashDumpFiles) {
            String crashDumpFullPath = String.format("%s%s%s", crashDumpDir.getAbsoluteFile(), File.separator, crashDumpFile);
            final File crashFile = new File(crashDumpFullPath);
            if (crashFile.length() == 0) {
                UrlReputationSdk.LogW("CrashHandleUtils", "sendNativeCrashIfExist(): empty crash at " + crashDumpFullPath);
                if (!crashFile.delete()) {
                    UrlReputationSdk.LogE("CrashHandleUtils", "sendNativeCrashIfExist(): failed to delete crash dump");
                }
                continue;
            }
            UrlReputationSdk.LogD("CrashHandleUtils", "sendNativeCrashIfExist(): found crash at " + crashDumpFullPath);
            ServerLogger.send(context, "NativeCrash", "Crash", -1, null, crashDumpFullPath, true,
                    new ServerLogger.SendCallback() {
                        @Override
                        public void onResult(ServerLogger.SendResult result) {
                            if (result == ServerLogger.SendResult.SUCCESS) {
                                if (!crashFile.delete()) {
                                    UrlReputationSdk.LogE("CrashHandleUtils", "sendCrashIfExist(): failed to delete crash dump");
                                } else {
                                    CrashHandleUtils.sendNativeCrashIfExist(context);
                                }
                            }
                        }
                    });
            // Only one upload is started per call; the rest follow from the success callback.
            return;
        }
    }
}
