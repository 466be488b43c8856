package support;

import util.io2.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static void zipFiles(List<File> files, File output) throws IOException {
        FileOutputStream fos = new FileOutputStream(output);
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fos));
        try {
            zipOutputStream.setLevel(Deflater.BEST_SPEED);
            // One buffer is reused for every file.
            final byte[] buffer = new byte[4096];
            for (File file : files) {
                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    // Entries are named by file name only, so two files with the same name in different
                    // folders clash and putNextEntry throws.
                    zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
                    IoUtils.copyStreamWithBuffer(fileInputStream, zipOutputStream, buffer);
                } finally {
                    fileInputStream.close();
                }
            }
        } finally {
            zipOutputStream.close();
        }
    }
}
