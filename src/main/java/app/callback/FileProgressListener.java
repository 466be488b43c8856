/*
 * Progress callback reporting an integer progress value for a given File.
 */
package app.callback;

import java.io.File;

public interface FileProgressListener {
    void onProgress(File file, int progress);
}
