/*
 * Provides a process-wide logger that sends leveled messages to Android logcat under one tag, and
 * can mirror filtered logcat output into a rotating text file in the app's files directory. init
 * creates the single instance and prepares the log folder. It then kills leftover logcat processes
 * owned by this app, starts a LogcatCollector thread, prunes old zipped logs and applies the
 * level. The level is shared static state: a negative value disables the instance and stops the
 * collector, while zero or more enables file capture. Each console method compares the level
 * against the LEVEL_ constants. writeToFile is the sink the collector feeds each captured line
 * into.
 */
package app.logging;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class FileLogger {
   /**
    * Levels rise in verbosity, and a message is emitted when the current level is at least its
    * constant. A level of 2 therefore passes error, warn and info, but not debug or verbose.
    */
   public static int LEVEL_ERROR = 0;
   public static int LEVEL_WARN = 1;
   public static int LEVEL_INFO = 2;
   public static int LEVEL_DEBUG = 3;
   public static int LEVEL_VERBOSE = 4;
   private static FileLogger instance;
   /**
    * Starts at zero before init, so until a level is set only error calls reach logcat.
    */
   private static int level;
   private static boolean initialized;
   private static File logDir;
   private static String logDirPath = "";
   private static Thread logcatThread;
   private static LogcatCollector logcatCollector;
   private boolean enabled;
   /**
    * Size in bytes past which writeToFile rotates the active file; 1048576 bytes is 1 MiB.
    */
   private int maxFileSize = 1048576;

   private FileLogger() {
      this.enabled = true;
   }

   public static void init(Context context, int logLevel) {
      // Runs only once after a successful setup. If the files directory is unavailable,
      // initialized stays false, so a later call can try again.
      if(!initialized) {
         getInstance();
         if(logLevel >= 0) {
            instance.enabled = true;
         } else {
            instance.enabled = false;
         }

         File filesDir = context.getFilesDir();
         if(filesDir != null) {
            logDirPath = new String(filesDir.toString() + "/CheckPointLog/");
            logDir = new File(logDirPath);
            logDir.mkdirs();
            // The collector starts here, before setLevel runs. setEnabled then finds logcatThread
            // already set and does not start a second one.
            if(instance.enabled && logcatThread == null) {
               killOldLogcat(context);
               startLogcatCollector();
            }

            // Pruning happens on every successful init, whatever the level.
            deleteOldLogs(context);
            // writeToFile discards lines while this flag is false, so anything the collector reads
            // before this point is lost.
            initialized = true;
            // Also enables or disables the instance and the collector to match the level.
            setLevel(logLevel);
         } else {
            error("Logger: failed to get external storage dir");
         }
      }

   }

   // Kills logcat processes left running under this app's uid, first via ActivityManager, then by scanning /proc/<pid>/status
   private static void killOldLogcat(Context context) {
      // The first pass matches on process name and uid from the activity manager's list of running
      // app processes.
      List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager)context.getSystemService("activity"))
            .getRunningAppProcesses();
      int myUid = android.os.Process.myUid();

      for(ActivityManager.RunningAppProcessInfo processInfo : processes) {
         if(processInfo.processName.equals("logcat") && processInfo.uid == myUid) {
            android.os.Process.killProcess(processInfo.pid);
         }
      }

      // Keeps only the /proc entries whose names parse as integers, which are the per-process
      // directories.
      File[] procDirs = (new File("/proc")).listFiles(new FilenameFilter() {
         @Override
         public boolean accept(File dir, String name) {
            try {
               Integer.decode(name);
               return true;
            } catch (NumberFormatException e) {
               return false;
            }
         }
      });
      if(procDirs != null) {
         // Only the first 100 bytes of each status file are read, and one buffer is shared across
         // every process.
         byte[] buffer = new byte[100];

         for(File procDir : procDirs) {
            File statusFile = new File(procDir.toString() + "/status");
            FileInputStream stream = null;

            try {
               stream = new FileInputStream(statusFile);
               stream.read(buffer);
               String[] lines = (new String(buffer)).split("\n");
               if(lines[0].substring(6).equals("logcat")) {
                  String uidLine = lines[6].substring(5);
                  if(Integer.decode(uidLine.substring(0, uidLine.indexOf(9))).intValue() == myUid) {
                     android.os.Process.killProcess(Integer.decode(lines[3].substring(5)).intValue());
                  }
               }
            } catch (IOException | NumberFormatException | IndexOutOfBoundsException e) {
               ;
            } finally {
               if(stream != null) {
                  try {
                     stream.close();
                  } catch (IOException e) {
                     ;
                  }
               }
            }
         }
      }
   }

   // Deletes zipped log files whose name carries a date older than one day
   private static void deleteOldLogs(Context context) {
      // Looks in the files directory itself, not in the CheckPointLog subfolder used for the text
      // logs.
      File[] logFiles = (new File(context.getFilesDir().toString())).listFiles(new FilenameFilter() {
         @Override
         public boolean accept(File dir, String name) {
            return name.startsWith("logfile_") && name.endsWith(".zip");
         }
      });
      SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy HH-mm");
      long now = System.currentTimeMillis();

      for(File logFile : logFiles) {
         boolean expired;
         try {
            // Takes the 16 characters after the "logfile_" prefix, turns underscores into spaces
            // and parses them as day, month abbreviation, year and hour-minute. Files older than
            // 86400000 ms (24 hours) are deleted.
            expired = now - format.parse(logFile.getName().substring(8, 24).replace('_', ' ')).getTime() > 86400000L;
         } catch (ParseException e) {
            error("", e);
            expired = false;
         }

         if(expired) {
            logFile.delete();
         }
      }

   }

   public static void debug(String message) {
      debug(message, (Throwable)null);
   }

   public static void debug(String message, Throwable throwable) {
      if(level >= LEVEL_DEBUG) {
         Log.d("ZA", message, throwable);
      }

   }

   public static void error(String message) {
      error(message, (Throwable)null);
   }

   public static void error(String message, Throwable throwable) {
      // LEVEL_ERROR is 0, so errors are hidden only when the level is negative.
      if(level >= LEVEL_ERROR) {
         Log.e("ZA", message, throwable);
      }

   }

   /**
    * Lazily creates the single instance. It is synchronized so that concurrent callers share one
    * object.
    */
   private static synchronized FileLogger getInstance() {
      if(instance == null) {
         instance = new FileLogger();
      }

      return instance;
   }

   public static void info(String message) {
      info(message, (Throwable)null);
   }

   public static void info(String message, Throwable throwable) {
      if(level >= LEVEL_INFO) {
         Log.i("ZA", message, throwable);
      }

   }

   public static void info(String tag, String message) {
      info(tag, message, (Throwable)null);
   }

   public static void info(String tag, String message, Throwable throwable) {
      if(level >= LEVEL_INFO) {
         Log.i(tag, message, throwable);
      }

   }

   /**
    * Relies on init having created the instance.
    */
   public static boolean isEnabled() {
      return instance.enabled;
   }

   /**
    * Enabling starts the collector only when none is running. Disabling stops it and clears the
    * thread field, so a later enable starts a fresh collector.
    */
   public static void setEnabled(boolean enabled) {
      instance.enabled = enabled;
      if(enabled) {
         if(logcatThread == null) {
            startLogcatCollector();
         }
      } else if(logcatThread != null) {
         stopLogcatCollector();
         logcatThread = null;
      }

   }

   /**
    * A negative level disables file capture and stops the collector; any level from zero upward
    * enables them.
    */
   public static void setLevel(int logLevel) {
      level = logLevel;
      boolean enabled = false;
      if(logLevel >= 0) {
         enabled = true;
      }

      setEnabled(enabled);
   }

   /**
    * Synchronized with the stop method, so start and stop can't interleave on the shared thread
    * and collector fields.
    */
   private static synchronized void startLogcatCollector() {
      if(logcatThread == null) {
         logcatCollector = new LogcatCollector();
         logcatThread = new Thread(logcatCollector, "LogcatCollector");
         logcatThread.start();
      }
   }

   private static synchronized void stopLogcatCollector() {
      Thread thread = logcatThread;
      if(thread != null) {
         // Clearing the field first lets a later start create a new collector. Destroying the
         // logcat process ends the collector's blocking read.
         logcatThread = null;
         thread.interrupt();
         logcatCollector.stop();
      }
   }

   public static void verbose(String message) {
      verbose(message, (Throwable)null);
   }

   public static void verbose(String message, Throwable throwable) {
      if(level >= LEVEL_VERBOSE) {
         Log.v("ZA", message, throwable);
      }

   }

   public static void warn(String message) {
      warn(message, (Throwable)null);
   }

   public static void warn(String message, Throwable throwable) {
      if(level >= LEVEL_WARN) {
         Log.w("ZA", message, throwable);
      }

   }

   // Appends a line to logfile1.txt, moving it to logfile2.txt once it grows past maxFileSize
   public static void writeToFile(String message) {
      // Does nothing while disabled or before init has completed.
      if(instance.enabled) {
         if(initialized) {
            String currentPath = new String(logDirPath + "logfile1.txt");
            File logFile = new File(currentPath);
            // Only two files exist. Once the active file passes maxFileSize, the previous backup
            // is deleted and replaced, so text older than about two files is lost.
            if(logFile.length() > instance.maxFileSize) {
               String rotatedPath = new String(logDirPath + "logfile2.txt");
               File rotatedFile = new File(rotatedPath);
               rotatedFile.delete();
               logFile.renameTo(rotatedFile);
               logFile = new File(currentPath);
            }

            FileWriter writer = null;
            try {
               // Opens the file in append mode and writes one line ending in CR LF. Write errors
               // are swallowed.
               writer = new FileWriter(logFile, true);
               writer.append(message);
               writer.append("\r\n");
               writer.flush();
               writer.close();
            } catch (Exception e) {
               ;
            } finally {
               if(writer != null) {
                  try {
                     writer.close();
                  } catch (IOException e) {
                     ;
                  }
               }
            }
         }
      }
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      throw new CloneNotSupportedException();
   }
}
