/*
 * Callback contract for events on a stream, keyed by stream id: header blocks, the end of headers
 * with a finished flag, data read from a BufferedSource, and resets with an error code. NO_OP
 * returns true from every boolean callback and ignores resets.
 */
package stream;

import java.io.IOException;
import java.util.List;

import okio.BufferedSource;

public interface StreamListener {
    // Accepts everything and skips any incoming data.
    StreamListener NO_OP = new StreamListener() {
        @Override
        public boolean onHeaders(int streamId, List<Header> requestHeaders) {
            return true;
        }

        @Override
        public boolean onHeadersEnd(int streamId, List<Header> requestHeaders, boolean inFinished) {
            return true;
        }

        @Override
        public boolean onData(int streamId, BufferedSource source, int byteCount, boolean inFinished) throws
                IOException {
            // Consumes exactly byteCount bytes, so that this frame's data is not left in the
            // source for whoever reads it next.
            source.skip(byteCount);
            return true;
        }

        @Override
        public void onReset(int streamId, ErrorCode errorCode) {
        }
    };


    boolean onHeaders(int streamId, List<Header> requestHeaders);

    boolean onHeadersEnd(int streamId, List<Header> requestHeaders, boolean inFinished);

    /**
     * Only byteCount bytes of source belong to this call.
     */
    boolean onData(int streamId, BufferedSource source, int byteCount, boolean inFinished) throws IOException;

    void onReset(int streamId, ErrorCode rstStreamCode);
}
