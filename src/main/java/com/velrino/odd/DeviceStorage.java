/*
 * Supplies rule file bytes and the base64 rule key, and stores the version of the rules that
 * loaded.
 */
package com.velrino.odd;

import java.io.FileNotFoundException;

public interface DeviceStorage {
    boolean isFileExists(final String fileName);
    byte[] loadFile(final String fileName) throws FileNotFoundException;
    String loadEncryptionKey();
    void saveOddVersion(String oddVersion);
}
