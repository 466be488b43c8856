/*
 * Discards every byte written, only checking that array arguments are non-null, so writes succeed
 * without output.
 */
package app.common.io;

import java.io.OutputStream;

final class NullOutputStream extends OutputStream {

  @Override
  public final void write(byte[] b) {
    Preconditions.checkNotNull(b);
  }

  @Override
  public final void write(byte[] b, int off, int len) {
    Preconditions.checkNotNull(b);
  }

  @Override
  public final String toString() {
    return "ByteStreams.nullOutputStream()";
  }

  @Override
  public final void write(int b) {}
}
