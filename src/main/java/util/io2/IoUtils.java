/*
 * Stream and reader helpers for copying bytes or characters through a buffer, decoding a whole
 * stream to a String, encoding text to bytes, and closing resources while ignoring IOException.
 * The copy methods layer from int-returning wrappers down to one read/write loop, and readBytes
 * and readStringWithCharset build on them. None of the copy or read helpers close the streams they
 * are given, so the caller keeps ownership. Checked exceptions from the copy loops and writeBytes
 * escape undeclared through sneakyThrow.
 */
package util.io2;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.io.output.StringBuilderWriter;

import org.apache.commons.io.Charsets;

public class IoUtils {

  static {
    char separatorChar = File.separatorChar;
  }

  static {
    // Writes a line separator into a throwaway buffer; the result is unused.
    StringBuilderWriter buf = new StringBuilderWriter(4);
    PrintWriter out = new PrintWriter(buf);
    out.println();
    buf.toString();
    out.close();
  }

  public static int copyStream(InputStream input, OutputStream output) {
    long count = copyStreamDefault(input, output);
    // The long count lets large copies finish; for example, 3,000,000,000 bytes exceeds
    // Integer.MAX_VALUE (2,147,483,647), so -1 is returned even though every byte was written.
    if (count > Integer.MAX_VALUE) {
      return -1;
    }
    return (int) count;
  }

  public static int copyReader(Reader input, Writer output) {
    long count = copyReaderDefault(input, output);
    if (count > Integer.MAX_VALUE) {
      return -1;
    }
    return (int) count;
  }

  public static long copyStreamDefault(InputStream input, OutputStream output) {
    return copyStreamBuffered(input, output, 4096);
  }

  public static long copyStreamBuffered(InputStream input, OutputStream output, int bufferSize) {
    return copyStreamWithBuffer(input, output, new byte[bufferSize]);
  }

  public static long copyStreamWithBuffer(InputStream input, OutputStream output, byte[] buffer) {
    try {
      long count = 0;
      int n = 0;
      // Only -1 from read ends the loop, and each chunk of n bytes is written before the next
      // read, so an empty input returns 0.
      while (-1 != (n = input.read(buffer))) {
        output.write(buffer, 0, n);
        count += n;
      }
      return count;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static long copyReaderDefault(Reader input, Writer output) {
    // 4096 chars, the same size as the byte buffer that copyStreamDefault uses.
    return copyReaderWithBuffer(input, output, new char[1024 * 4]);
  }

  public static long copyReaderWithBuffer(Reader input, Writer output, char[] buffer) {
    try {
      long count = 0;
      int n = 0;
      while (-1 != (n = input.read(buffer))) {
        output.write(buffer, 0, n);
        count += n;
      }
      return count;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static InputStream toInputStream(String input, String charsetName) {
    byte[] bytes = input.getBytes(Charsets.toCharset(charsetName));
    return new ByteArrayInputStream(bytes);
  }

  public static String readStringWithCharsetName(InputStream input, String charsetName) {
    return readStringWithCharset(input, Charsets.toCharset(charsetName));
  }

  /**
   * Reads the whole stream as text.
   * 
   * @param input
   *          the InputStream to read from
   * @param charset
   *          the charset to decode with
   * @return the requested String
   */
  public static String readStringWithCharset(InputStream input, Charset charset) {
    StringBuilderWriter sw = new StringBuilderWriter();
    copyStreamToWriter(input, sw, charset);
    return sw.toString();
  }

  public static void closeQuietly(Closeable closeable) {
    try {
      // A null argument does nothing and an IOException from close is swallowed, but runtime
      // exceptions still propagate.
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException ioe) {
      // ignore
    }
  }

  public static void closeQuietlyInput(InputStream input) {
    closeQuietly(input);
  }

  public static void copyStreamToWriter(InputStream input, Writer output, Charset charset) {
    InputStreamReader in = new InputStreamReader(input, Charsets.toCharset(charset));
    // The reader wrapping input is left open and the int count is discarded, so an overflowed -1
    // goes unnoticed here.
    copyReader(in, output);
  }

  public static void closeQuietlyOutput(OutputStream output) {
    closeQuietly(output);
  }

  public static void closeQuietlyReader(Reader input) {
    closeQuietly(input);
  }

  public static void writeString(String data, OutputStream output, Charset charset) throws IOException {
    // Unlike writeBytes, this method declares IOException instead of rethrowing it undeclared, and
    // null data writes nothing.
    if (data != null) {
      output.write(data.getBytes(Charsets.toCharset(charset)));
    }
  }

  public static void writeBytes(byte[] data, OutputStream output) {
    try {
      if (data != null) {
        output.write(data);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static byte[] readBytes(InputStream input) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    // The whole stream is buffered in memory, and the -1 overflow result of copyStream is ignored.
    IoUtils.copyStream(input, byteArrayOutputStream);
    return byteArrayOutputStream.toByteArray();
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Because of erasure, the cast to T is unchecked and the original throwable is thrown
    // unchanged; T is inferred as RuntimeException at call sites, and the return type lets callers
    // write throw sneakyThrow(t) so the compiler sees that path end.
    throw (T) thrown;
  }
}
