package app.common.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Queue;

public final class ByteStreams
{

    static {
        new NullOutputStream();
    }

    private static final int BUFFER_SIZE = 8192;

    /**
     * Integer.MAX_VALUE - 8: the largest result length allowed, leaving the headroom some VMs need
     * for array allocation.
     */
    private static final int MAX_ARRAY_LEN = 2147483639;

    public static InputStream limit(InputStream in, long limit) {
        return new LimitedInputStream(in, limit);
    }

    /**
     * Reads all bytes from an input stream into a byte array. Does not close the stream.
     *
     * @param in the input stream to read from
     * @return a byte array containing all the bytes from the stream
     * @throws IOException if an I/O error occurs
     */
    public static byte[] toByteArray(InputStream in) throws IOException
    {
        Preconditions.checkNotNull(in);
        Queue<byte[]> bufs = new ArrayDeque<>(20);
        int bufSize = BUFFER_SIZE;
        int totalLen = 0;
        // Chunks start at 8192 bytes and double each round, so a 100 KB stream needs 4 chunks
        // (8192+16384+32768+65536).
        while (totalLen < MAX_ARRAY_LEN) {
            int bytesToRead = Math.min(bufSize, MAX_ARRAY_LEN - totalLen);
            byte[] buf = new byte[bytesToRead];
            bufs.add(buf);
            int off = 0;
            while (off < bytesToRead) {
                int cnt = in.read(buf, off, bytesToRead - off);
                if (cnt == -1) {
                    // End of stream: only totalLen bytes are copied, which trims the unfilled tail
                    // of the last chunk.
                    return concatChunks(bufs, totalLen);
                }
                off += cnt;
                totalLen += cnt;
            }
            bufSize = IntMath2.saturatedMultiply(bufSize, 2);
        }
        // At the cap, one probe read tells a stream of exactly MAX_ARRAY_LEN bytes from a larger
        // one.
        if (in.read() == -1) {
            return concatChunks(bufs, MAX_ARRAY_LEN);
        } else {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
    }

    private static byte[] concatChunks(Queue<byte[]> bufs, int totalLen) {
        byte[] result = new byte[totalLen];
        int remaining = totalLen;
        while (remaining > 0) {
            byte[] chunk = bufs.remove();
            // Chunks come out in insertion order, and only the last one may be partly filled.
            int chunkLen = Math.min(remaining, chunk.length);
            int resultOffset = totalLen - remaining;
            System.arraycopy(chunk, 0, result, resultOffset, chunkLen);
            remaining -= chunkLen;
        }
        return result;
    }
}
