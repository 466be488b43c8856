package util.io2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** File helpers beside IoUtils; reading, writing and listing go to commons-io. */
public final class FileUtils {

    private FileUtils() {
    }

    /** One line naming a file: its name, size in bytes and last-modified time (ms). */
    public static String describeFile(File file) {
        return file.getName() + " [size=" + file.length() + "] [modified=" + file.lastModified() + "]";
    }

    public static String readFileToString(File file, String charsetName) throws IOException {
        return org.apache.commons.io.FileUtils.readFileToString(file, charsetName);
    }

    public static void writeStringToFile(File file, String data, String charsetName) throws IOException {
        org.apache.commons.io.FileUtils.writeStringToFile(file, data, charsetName);
    }

    /** Files under a directory with one of the extensions (all files when null), recursively or not. */
    public static List<File> listFiles(File directory, String[] extensions, boolean recursive) {
        return new ArrayList<>(org.apache.commons.io.FileUtils.listFiles(directory, extensions, recursive));
    }
}
