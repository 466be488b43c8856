/*
 * Finds APK files by walking the file tree breadth-first from one root directory. search times and
 * guards searchDevice, which picks the root (external storage from API 24, otherwise the absolute
 * form of the current working directory), runs scanDirectory and, below API 23,
 * removeDuplicatePaths. scanDirectory drains a queue: for each directory, collectApkFiles adds
 * canonical .apk files to a set and collectSubdirectories enqueues the child directories that pass
 * the exclusion filter. Most failures give an empty list, but a SecurityException while storage
 * permission is held gives null.
 */
package app.bridedex;

import android.os.Build;
import android.os.Environment;

import app.logging.FileLogger;

import alerts.AppHelper;
import alerts.PermissionHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public class ApkFilesSearcher {

  private final PermissionHelper permissions;
  /**
   * Accepts only regular files; String.matches must match the whole path, so the path has to end
   * in lowercase ".apk", and a name ending in ".APK" is rejected.
   */
  private FileFilter apkFileFilter = new FileFilter() {
    @Override
    public boolean accept(File file) {
      return file.isFile() && file.getAbsolutePath().matches(".*\\.apk");
    }
  };
  private FileFilter directoryFileFilter = new FileFilter() {
    @Override
    public boolean accept(File file) {
      boolean doAccept = false;
      if (file.isDirectory()) {
        String absolutePath;
        try {
          // The canonical path resolves symbolic links, so a link that leads into an excluded tree
          // is rejected as well; if resolution fails, the unresolved absolute path is tested
          // instead.
          absolutePath = file.getCanonicalPath();
        }
        catch (IOException ioe) {
          absolutePath = file.getAbsolutePath();
        }
        // These are plain prefix tests, so "/sys" also rejects "/system" and any other path that
        // starts with those characters, and "/dev" likewise rejects "/devices".
        doAccept = !absolutePath.startsWith("/sys") && !absolutePath.startsWith("/proc") && !absolutePath.startsWith("/dev") &&
                   !absolutePath.startsWith("/system/app/") && !absolutePath.startsWith("/system/priv-app/") &&
                   !absolutePath.startsWith("/system/priv-app/") && !absolutePath.startsWith("/system/framework/") &&
                   !absolutePath.startsWith("/data/app/") && !absolutePath.startsWith("/data/preload/") &&
                   !absolutePath.startsWith("/vendor") && !absolutePath.startsWith("/cust") &&
                   !absolutePath.startsWith("/system/etc/");
      }
      return doAccept;
    }
  };

  public ApkFilesSearcher(PermissionHelper permissions) {
    this.permissions = permissions;
  }

  /**
   * Collects the apks directly inside a directory, will not dive in any subdirectories.
   *
   * @param directory        Scanned directory
   * @param apkFilesArraySet Collection of apks paths, will be changed inside method
   */
  private void collectApkFiles(File directory, Collection<File> apkFilesArraySet) {
    // A path that is not a directory adds nothing; listFiles returns null when the directory can't
    // be read, and that case is skipped too.
    if (directory.isDirectory()) {
      File[] fileArray = directory.listFiles(apkFileFilter);
      if (fileArray != null) {
        for (File file : fileArray) {
          try {
            // Storing canonical files lets the set in scanDirectory keep one entry for a file
            // reached through several paths; on IOException the unresolved file is added.
            file = file.getCanonicalFile();
            apkFilesArraySet.add(file);
          }
          catch (IOException e) {
            apkFilesArraySet.add(file);
          }
        }
      }
    }
  }

  /**
   * Collects the subdirectories directly inside a directory, will not dive in any subdirectories.
   *
   * @param directory          Scanned directory
   * @param directoriesArrList Collection of directories, will be changed inside method
   */
  private void collectSubdirectories(File directory, Collection<File> directoriesArrList) {
    if (directory.isDirectory()) {
      File[] fileArray = directory.listFiles(directoryFileFilter);
      if (fileArray != null) {
        // Directories are queued as they are listed, not in canonical form; addAll appends them,
        // so they are visited after the ones already waiting.
        directoriesArrList.addAll(new ArrayList<>(Arrays.asList(fileArray)));
      }
    }
  }

  /**
   * With storage permission held, the failure is logged as an error and null is returned, which
   * makes performFileSearch in BackgroundSearchScheduler skip its check; without permission, an
   * empty list reports that nothing was found.
   */
  private Collection<File> handleStorageError(Exception e) {
    if (permissions.hasStoragePermission()) {
      FileLogger.error("Error while search for apk files. User has storage permission!", e);
      return null;
    }
    else {
      FileLogger.warn("Error while search for apk files. User doesn't have storage permission", e);
      return new ArrayList<>();
    }
  }

  private static void logFoundCount(Collection<File> apkFiles) {
    if (apkFiles == null) {
      FileLogger.info("Apk files is null");
    }
    else {
      FileLogger.info("Apk files found count = " + apkFiles.size());
    }
  }

  /**
   * Rebuilds the given collection in place, so it must be mutable, and the order is lost because
   * the kept files pass through a HashSet. A file whose canonical path lies under
   * "/storage/emulated/legacy" is dropped when the same relative path under "/storage/emulated/0"
   * is also present; a file whose canonical path throws is logged and dropped.
   */
  static void removeDuplicatePaths(Collection<File> apkFilesList) {
    Collection<File> newCollectionDueRemovedDuplicatePaths = new HashSet<>();

    for (File file : apkFilesList) {
      try {
        String canonicalPath = file.getCanonicalPath();

        if (canonicalPath.startsWith("/storage/emulated/legacy")) {
          // 24 is the length of "/storage/emulated/legacy", so
          // "/storage/emulated/legacy/Download/a.apk" becomes
          // "/storage/emulated/0/Download/a.apk"; File.equals compares these path strings.
          String convertedPath = "/storage/emulated/0" + canonicalPath.substring(24);
          if (apkFilesList.contains(new File(convertedPath))) {
            continue;
          }
        }
        newCollectionDueRemovedDuplicatePaths.add(file);
      }
      catch (Exception e) {
        FileLogger.warn("Exception while get canonical path", e);
      }
    }
    apkFilesList.clear();
    apkFilesList.addAll(newCollectionDueRemovedDuplicatePaths);
  }

  /**
   * Scans the device for APK files and logs the scan time.
   *
   * @return the APK files that were found
   */
  public Collection<File> search() {
    // Elapsed milliseconds divided by 1000 in double arithmetic give fractional seconds, e.g. 2500
    // ms is logged as 2.5.
    double searchStartTime = System.currentTimeMillis();
    Collection<File> apkFiles;
    try {
      apkFiles = searchDevice();
      FileLogger.debug("Apk files scan time(seconds) = " + ((System.currentTimeMillis() - searchStartTime) / 1000));
      return apkFiles;
    }
    catch (Exception e) {
      FileLogger.warn("Got exception in ApkFilesSearcher:execute()", e);
      return new ArrayList<>();
    }
  }

  Collection<File> searchDevice() throws Exception {
    File rootFile;
    try {
      // From API 24 on only the external storage is scanned
      if (AppHelper.getSdkVersion() >= Build.VERSION_CODES.N) {
        rootFile = Environment.getExternalStorageDirectory().getAbsoluteFile();
      }
      else {
        rootFile = new File("").getAbsoluteFile();
      }
    }
    catch (SecurityException se) {
      // handleStorageError decides between null and an empty list, and that result passes straight
      // out through search.
      return handleStorageError(se);
    }

    if (rootFile == null) {
      FileLogger.warn("Root File is null");
      return new ArrayList<>();
    }

    Collection<File> apkFiles = scanDirectory(rootFile);
    // Duplicate removal runs only below API 23.
    if (AppHelper.getSdkVersion() < Build.VERSION_CODES.M) {
      removeDuplicatePaths(apkFiles);
    }
    logFoundCount(apkFiles);
    return apkFiles;
  }

  Collection<File> scanDirectory(File rootFile) throws Exception {
    // Throws for a null or non-directory root; search turns that exception into an empty list.
    if (rootFile == null || !rootFile.isDirectory()) {
      throw new Exception("rootFile must be a directory!");
    }

    FileLogger.debug("Started file scan");

    Set<File> apkFiles = new HashSet<>();
    Queue<File> directoriesQueue = new LinkedList<>();
    directoriesQueue.add(rootFile);

    File currentDirectory;
    // Each step lists one directory for APKs and then enqueues its accepted subdirectories; the
    // walk ends when the queue is empty.
    while (!directoriesQueue.isEmpty()) {
      currentDirectory = directoriesQueue.poll();
      if (currentDirectory == null) {
        FileLogger.warn("Files system contains null file");
        continue;
      }
      collectApkFiles(currentDirectory, apkFiles);
      collectSubdirectories(currentDirectory, directoriesQueue);
    }

    FileLogger.debug("End file scan");
    return apkFiles;
  }
}
