/*
 * Gathers device and app helpers behind ICommonUtils: the app version name and code from the
 * PackageManager, a device type string from Build fields, date formatting, SHA-256 hex digests and
 * environment lookup. The file listing methods run shell commands and parse their text output.
 * getFileList runs ls with caller options and passes the output reader to processFileListCmd,
 * which turns qualifying lines into FileData records tagged with the threat id. getFileListByName
 * pipes a recursive ls through grep inside sh and returns the raw matching lines. The version name
 * is looked up once and then kept in applicationVersion.
 */
package com.gallarix.core.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.gallarix.core.shared.model.networkStats.FileData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

import app.logging2.SbmLogger;

import util.io2.IoUtils;

import lombok.SneakyThrows;

public class CommonUtils implements ICommonUtils {

    /**
     * Key placed before the version name by getApplicationVersionHeader, giving a value of the
     * form client-version:<versionName>.
     */
    public static final String CLIENT_VERSION = "client-version";
    private final Context context;
    /**
     * Null until getApplicationVersion first runs; if the package reports a null versionName it
     * stays null and the lookup repeats on each call.
     */
    private String applicationVersion;

    public CommonUtils(Context context) {
        this.context = context;
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), so it's becomes 'it'\''s'; null becomes the text 'null' via String.valueOf.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Tolerates a null process and swallows any exception from destroy, so it can run from a
     * finally block without masking the original error.
     */
    private void destroyQuietly(Process process) {
        if (process != null) {
            try {
                process.destroy();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Parses long ls output line by line into files. Lines starting with / are directory headers
     * that reset dir; other lines pass a filter and are split into tokens by Scanner. For
     * "-rwxr-xr-x 1 root shell 5120 DAY TIME toybox" the permissions are -rwxr-xr-x, the link
     * count 1 is skipped, the owner is root, the group shell, the size 5120 and the name
     * dir/toybox. Until the first header, dir is the root passed in.
     */
    private void processFileListCmd(String root, long threatId, List<FileData> files, BufferedReader reader) throws IOException {
        String line;
        String dir = root;
        FileData fileData;

        final char LETTER_D = "d".charAt(0);
        final char LETTER_X = "x".charAt(0);
        final char LETTER_S = "s".charAt(0);

        while ((line = reader.readLine()) != null) {
            if (line.startsWith("/")) {
                // Recursive listings end each header with a colon, so /system/bin: sets dir to
                // /system/bin.
                dir = line.substring(0, line.length() - 1);
            } else {

                // Keeps only lines longer than 10 characters that are not directories, whose
                // fourth character (owner execute position) is x or s, and that contain root,
                // system or shell anywhere in the line.
                if (line.length() > 10
                        && line.charAt(0) != LETTER_D
                        && (line.charAt(3) == LETTER_X || line.charAt(3) == LETTER_S)
                        && (line.contains("root") || line.contains("system") || line.contains("shell"))) {

                    try {
                        Scanner scanner = new Scanner(line);
                        fileData = new FileData(threatId);
                        String type = scanner.next();
                        fileData.setPermissions(type);
                        // The numeric link count after the permissions is optional, so it is
                        // consumed only when present.
                        if (scanner.hasNextInt()) {
                            scanner.next();
                        }

                        fileData.setOwner(scanner.next());
                        fileData.setGroup(scanner.next());

                        String filename;
                        int size = 0;
                        // For d, l and s entries the size stays 0; a numeric token in the size
                        // position, if any, is consumed.
                        if (type.startsWith("d") || type.startsWith("l") || type.startsWith("s")) {

                            if (scanner.hasNextInt()) {
                                scanner.nextInt();
                            }
                        } else if (type.startsWith("c") || type.startsWith("b")) {
                            // Device entries show major and minor numbers instead of a size: "10,"
                            // and 5 give 10 + 5 * 100 = 510.
                            String filesize = scanner.next();
                            size = Integer.valueOf(filesize.replace(",", "")) + (
                                    scanner.nextInt() * 100);
                        } else {
                            // A non-integer token here throws, which drops the line through the
                            // outer catch.
                            size = scanner.nextInt();
                        }
                        // The next two tokens are joined as "day time" and later parsed with the
                        // yyyy-MM-dd HH:mm pattern.
                        String day = scanner.next();
                        String time = scanner.next();
                        String dateText = (day + " " + time);
                        StringBuilder sb = new StringBuilder();
                        // The remaining tokens are rejoined with single spaces, so runs of spaces
                        // inside a name collapse to one.
                        while (scanner.hasNext()) {
                            sb.append(scanner.next());
                            sb.append(" ");
                        }

                        // if the current directory item is symbolic file link, truncate everything after ->
                        if (type.startsWith("l")) {
                            // If " ->" is missing, indexOf gives -1 and substring throws, so the
                            // line is logged and skipped.
                            int symLinkMarkerLocation = sb.indexOf(" ->");
                            String symLinkFileNameIncludingTrailingSpaces = sb.substring(0, symLinkMarkerLocation);
                            sb = new StringBuilder(symLinkFileNameIncludingTrailingSpaces);
                        }
                        filename = sb.toString().trim();

                        fileData.setName(dir + "/" + filename);
                        fileData.setSize(size);

                        try {
                            // The date is read in the device time zone. An unparseable date leaves it unset, but
                            // the entry is still added.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                            formatter.setTimeZone(TimeZone.getDefault());
                            Date dt = formatter.parse(dateText);
                            fileData.setDateTime(dt);
                        } catch (ParseException ignored) {
                        }
                        // Reached only when all earlier parsing succeeded; an unparsed date does
                        // not prevent the add.
                        files.add(fileData);
                    } catch (Exception ee) {
                        // A failure skips only this line; the loop goes on with the next one.
                        SbmLogger.logErrorWithException(String.format("Error occured while processing line of file data.\nLine: %s\n", line), ee);
                    }
                }
            }
        }
    }

    /**
     * Returns the installed package's versionName, or a fixed version string when the package
     * cannot be found.
     */
    private String queryApplicationVersion() {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);

            return pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            //nop
        }

        return "3.9.1.5825";
    }

    /**
     * The output pattern is 'yyyy-MM-dd HH:mm:ss.SSS'
     *
     * @param value the value to format to String . in miliseconds
     * @return the formatted date, or null on failure
     */
    public String formatDate(long value) {
        // A new formatter is built per call, so concurrent callers share no formatter state; it
        // uses the default locale and time zone.
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(value));
        } catch (Exception exc) {
            return null;
        }
    }


    @Override
    public String getApplicationVersion() {
        if (applicationVersion == null) {
            applicationVersion = queryApplicationVersion();
        }
        return applicationVersion;
    }

    public int getApplicationVersionCode() {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);

            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //nop
        }
        return versionCode;
    }

    public String getApplicationVersionHeader() {
        return CLIENT_VERSION + ":" + getApplicationVersion();
    }

    public String getDeviceType() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already begins with the manufacturer string it is returned alone;
        // otherwise the two are joined with one space.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    @Override
    public List<FileData> getFileList(String rootDir, String options, long threatId) {
        List<FileData> files = new ArrayList<>();
        try {
            // exec(String) splits the command on whitespace and runs no shell, so a rootDir
            // containing spaces becomes several arguments and options may hold several flags.
            Process process = Runtime.getRuntime().exec("ls " + options + " " + rootDir);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), "UTF-8"));
            // Results are added to files as they are parsed, so lines read before an exception are
            // still returned.
            processFileListCmd(rootDir, threatId, files, reader);

            reader.close();
            process.destroy();
        } catch (Exception ex) {
            SbmLogger.logErrorWithException("Error occurred while processing file list data.", ex);
        }
        // Never null; empty when the command fails or nothing qualifies.
        return files;
    }

    /**
     * @param folder folder to list recursively
     * @param filter file name to match
     * @return List of file names
     */
    @Override
    public List<String> getFileListByName(String folder, String filter) {
        List<String> files = new ArrayList<>();
        String line;
        Process process = null;
        BufferedReader reader = null;

        // Runs through sh so the pipe works. Both folder and pattern are quoted, and grep -i -w
        // with ^ and $ keeps only output lines equal to filter apart from case; regex characters
        // in filter still act as grep patterns. Lines are bare names from ls -aR, without their
        // directory.
        String[] cmd = {"/system/bin/sh", "-c", "ls -aR " + shellQuote(folder) + " | grep -iw " + shellQuote("^" + filter + "$")};

        try {
            process = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), "UTF-8"));
            while ((line = reader.readLine()) != null) {
                files.add(line);
            }
        } catch (Exception ex) {
            SbmLogger.logErrorWithException("Error occurred while processing file list data", ex);
        } finally {
            // Runs on success and failure, so the reader is closed and the process destroyed
            // either way.
            IoUtils.closeQuietlyReader(reader);
            destroyQuietly(process);
        }

        return files;
    }

    @Override
    public String getSystemEnv(String name) {
        // Returns null when the variable is not defined.
        return System.getenv(name);
    }

    /**
     * @param data string data to hash using sha 256
     * @return the hex encoded hash
     */
    @SneakyThrows
    public String sha256(String data) {
        // The text is hashed as UTF-8 bytes; @SneakyThrows lets the checked exceptions escape
        // undeclared.
        return sha256(data.getBytes("UTF-8"));
    }

    /**
     * @param data bytes to hash using sha 256
     * @return the hex encoded hash
     */
    public String sha256(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(data);
        byte[] sha256bytes = sha256.digest();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < sha256bytes.length; j++) {
            // Adding 256 to the unsigned byte always gives three hex digits, and substring(1)
            // drops the leading 1: byte 0x0a gives 266, "10a", then "0a". A 32-byte digest yields
            // 64 lowercase hex characters.
            sb.append(Integer.toString((sha256bytes[j] & 0xff) + 256, 16).substring(1));
        }
        return sb.toString();
    }
}
