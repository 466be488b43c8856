/*
 * Closes an input stream without letting a close failure escape: a null stream is ignored, and an
 * IOException from close is logged at WARNING level and then swallowed.
 */
package app.common.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class Closeables {

    private static final Logger logger = Logger.getLogger(Closeables.class.getName());

    /**
     * Private so this utility class is never instantiated.
     */
    private Closeables() {

    }

    public static void closeQuietly(@NullableDecl InputStream inputStream) {
        if (null != inputStream) {
            try {
                inputStream.close();
            } catch (IOException e) {
                logger.logp(Level.WARNING, "com.google.common.io.Closeables", "close", "IOException thrown while closing Closeable.", e);
            }
        }
    }
}
