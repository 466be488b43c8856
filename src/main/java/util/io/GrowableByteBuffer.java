package util.io;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Output stream that grows by adding new arrays instead of copying old data into a larger one. The
 * bytes are joined only in toByteArray. Writes and reads lock on this instance.
 */
public class GrowableByteBuffer extends OutputStream {

    private static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * List of byte arrays, used to write the data
     */
    private final List<byte[]> buffers = new ArrayList<>();

    /**
     * The total count of bytes in all the filled buffers
     */
    private int filledBytes;

    /**
     * Index of the current buffer
     */
    private int index;

    /**
     * The total count of bytes written
     */
    private int count;

    /**
     * Crates a new byte array output stream. The buffer capacity is
     * initially 1024 bytes, though its size increases if necessary.
     */
    public GrowableByteBuffer() {
        this(1024);
    }

    /**
     * Makes the next array the current buffer. The constructor calls this once while buffer is
     * still null, so that first array gets exactly the requested size, even zero.
     */
    private void addBuffer(int minCapacity) {
        if (index < buffers.size() - 1) {
            // is using an existing buffer
            filledBytes += buffer.length;
            buffer = buffers.get(++index);

        } else {
            // Allocating a new byte array as the old one is filled, also up the buffer index
            if (buffer == null) {
                filledBytes = 0;

            } else {
                // The new array is at least twice the last one and at least minCapacity minus the
                // bytes in earlier filled arrays. Example: with a first array of 1024, writing
                // 3000 bytes from empty gives max(2048, 3000) = 3000.
                minCapacity = Math.max(buffer.length << 1, minCapacity - filledBytes);
                filledBytes += buffer.length;
            }

            index++;
            buffer = new byte[minCapacity];
            buffers.add(buffer);
        }
    }

    /**
     * Creates a copy of all the written bytes
     *
     * @return the data that was written into this buffer
     */
    public synchronized byte[] toByteArray() {
        // All empty results share one zero-length array.
        if (count == 0) {
            return EMPTY_BYTES;
        }

        // Aggregate all the data under a single buffer
        byte[] newBuf = new byte[count];
        int pos = 0;
        // Remember how many bytes are left to copy
        int remaining = count;
        // Every array but the last is full, so copying whole arrays and clipping the last by
        // remaining rebuilds the data in write order.
        for (byte[] buf : buffers) {
            int c = Math.min(buf.length, remaining);
            System.arraycopy(buf, 0, newBuf, pos, c);

            pos += c;
            if ((remaining -= c) == 0) {
                break; // Make sure the loop terminates
            }
        }
        return newBuf;
    }

    /**
     * Converts the buffer's contents into a string decoding bytes using the
     * platform's default character set.
     *
     * @return String decoded from the buffer's contents.
     */
    @Deprecated
    @Override
    public String toString() {
        return new String(toByteArray(), Charset.defaultCharset());
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array
     * starting at offset <code>off</code> to this byte array output stream.
     *
     * @param bytes the data.
     * @param off   the start offset in the data.
     * @param len   the number of bytes to write.
     */
    @Override
    public void write(byte[] bytes, int off, int len) {

        // The last check catches off + len overflowing int. Bounds are checked before taking the
        // lock.
        if ((off < 0) || (off > bytes.length) || (len < 0) || ((off + len) > bytes.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        }

        if (len == 0) {
            return;
        }

        synchronized (this) {
            int end = off + len;
            int desiredCapacity = count + len;
            // Position of the next free byte inside the current buffer.
            int buffIndex = count - filledBytes;
            // Copy all the data to the buffers
            while (len > 0) {
                // Copy as much as possible to the current buffer
                int c = Math.min(len, buffer.length - buffIndex);
                // end - len is the first source byte not yet copied.
                System.arraycopy(bytes, end - len, buffer, buffIndex, c);
                len -= c;

                if (len > 0) {
                    addBuffer(desiredCapacity);
                    buffIndex = 0;
                }
            }
            // count is advanced only after all bytes are in place, so buffIndex is based on the
            // old count throughout the loop.
            count = desiredCapacity;
        }
    }

    /**
     * The buffer currently being written to
     */
    private byte[] buffer;

    /**
     * Creates a new byte array output stream, with a buffer capacity of
     * the specified size, in bytes.
     *
     * @param size the initial size.
     * @throws IllegalArgumentException if size is negative.
     */
    public GrowableByteBuffer(int size) {
        // Zero is allowed; only negative sizes are rejected.
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: " + size);
        }

        synchronized (this) {
            addBuffer(size);
        }
    }

    /**
     * Writes the specified byte to this byte array output stream.
     *
     * @param b the byte to be written.
     */
    @Override
    public synchronized void write(int b) {
        // With a zero-size first array the buffer is full at once, and addBuffer(count + 1)
        // allocates 1 byte; later arrays then grow to 2, 4 and so on.
        int buffIndex = count - filledBytes;

        // Nead to use a new buffer
        if (buffIndex == buffer.length) {
            addBuffer(count + 1);
            buffIndex = 0;
        }

        buffer[buffIndex] = (byte) b;
        count++;
    }

    /**
     * Closing this stream has no effect. The methods in
     * this class can be called after the stream has been closed without
     * generating an <tt>IOException</tt>.
     */
    @Override
    public void close() {
        // Ignore close, no effect
    }

}
