/*
 * Adds a static writeText that forwards all five arguments unchanged to
 * FileReadWrite.writeTextDefault, and inherits everything else from FilesBase.
 */
package app.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;

/** Provides utility methods for working with files. */
public final class Files extends FilesBase {
    public static void writeText(File file, String text, Charset charset, int i, Object obj) throws FileNotFoundException {
        FileReadWrite.writeTextDefault(file, text, charset, i, obj);
    }
}
