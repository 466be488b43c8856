package app.io;

import kotlin.ExceptionsKt;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {

    /** Closes the closeable; a failure while closing is added as suppressed to {@code cause} if that is set. */
    public static final void closeAndSuppress(Closeable closeable, Throwable cause) throws IOException {
        // A null closeable is a no-op.
        if (closeable == null) {
            return;
        }
        // With no pending throwable, a close failure propagates as an IOException. Otherwise any
        // Throwable from close is attached to cause and swallowed.
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable e) {
            ExceptionsKt.addSuppressed(cause, e);
        }
    }
}
