/*
 * Wraps a stream so no more than a given byte count can be read or skipped, reporting end of
 * stream once that budget is spent; mark and reset save and restore the remaining budget together
 * with the wrapped stream's position.
 */
package app.common.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class LimitedInputStream extends FilterInputStream {
    /**
     * Budget saved by mark; -1 means no mark has been set, and reset then fails.
     */
    private long markLimit;
    private long remaining;

    LimitedInputStream(InputStream in, long limit) {
        super(in);
        this.markLimit = -1;
        Preconditions.checkNotNull(in);
        this.remaining = limit;
    }

    public final int available() throws IOException {
        // Capped by the budget, so callers never see more bytes available than may be read.
        return (int) Math.min(this.in.available(), this.remaining);
    }

    public final synchronized void mark(int readLimit) {
        this.in.mark(readLimit);
        this.markLimit = this.remaining;
    }

    public final int read() throws IOException {
        if (this.remaining == 0) {
            return -1;
        }
        int result = this.in.read();
        if (result != -1) {
            this.remaining--;
        }
        return result;
    }

    public final synchronized void reset() throws IOException {
        if (this.in.markSupported()) {
            if (this.markLimit != -1) {
                this.in.reset();
                this.remaining = this.markLimit;
                return;
            }
            throw new IOException("Mark not set");
        }
        throw new IOException("Mark not supported");
    }

    public final long skip(long n) throws IOException {
        // Example: with 10 remaining, skip(50) asks for 10, and the budget falls by however many
        // the wrapped stream actually skipped.
        long skipped = this.in.skip(Math.min(n, this.remaining));
        this.remaining -= skipped;
        return skipped;
    }

    public final int read(byte[] b, int off, int len) throws IOException {
        if (this.remaining == 0) {
            return -1;
        }
        // Length is clamped to the budget; the cast is lossless because the minimum is at most
        // len.
        len = this.in.read(b, off, (int) Math.min(len, this.remaining));
        if (len != -1) {
            this.remaining -= len;
        }
        return len;
    }
}
