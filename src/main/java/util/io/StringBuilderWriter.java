package util.io;

import java.io.Serializable;
import java.io.Writer;

/**
 * Writer that collects text in a StringBuilder. close and flush do nothing, so writing and
 * toString keep working after close. No locking is added here.
 */
public class StringBuilderWriter extends Writer implements Serializable {

    /**
     * Keep this value fixed so that serialized instances stay readable after changes to the class.
     */
    private static final long serialVersionUID = -146927496096066153L;

    /** The underlying builder. */
    private final StringBuilder builder;

    /**
     * Construct a new {@link StringBuilder} instance with the default
     * capacity.
     */
    public StringBuilderWriter() {
        this.builder = new StringBuilder();
    }

    /**
     * Construct a new {@link StringBuilder} instance with the specified
     * capacity.
     *
     * @param capacity The initial capacity of the underlying {@link StringBuilder}
     */
    public StringBuilderWriter(int capacity) {
        this.builder = new StringBuilder(capacity);
    }

    /**
     * Append a single character to this Writer.
     *
     * @param value The character to append
     * @return This writer instance
     */
    @Override
    public Writer append(char value) {
        builder.append(value);
        return this;
    }

    /**
     * Append a character sequence to this Writer.
     *
     * @param value The character to append
     * @return This writer instance
     */
    @Override
    public Writer append(CharSequence value) {
        // Unlike write(String), a null value here goes to StringBuilder, which appends the text
        // "null".
        builder.append(value);
        return this;
    }

    /**
     * Append a portion of a character sequence to the {@link StringBuilder}.
     *
     * @param value The character to append
     * @param start The index of the first character
     * @param end The index of the last character + 1
     * @return This writer instance
     */
    @Override
    public Writer append(CharSequence value, int start, int end) {
        // end is exclusive. Out-of-range indexes throw from StringBuilder.
        builder.append(value, start, end);
        return this;
    }

    /** This is a no-op */
    @Override
    public void close() {
        // no-op
    }

    /** This is a no-op */
    @Override
    public void flush() {
        // no-op
    }

    /**
     * Write a String to the {@link StringBuilder}.
     *
     * @param value The value to write
     */
    @Override
    public void write(String value) {
        // A null string is ignored rather than written or rejected.
        if (value != null) {
            builder.append(value);
        }
    }

    /**
     * Write a portion of a character array to the {@link StringBuilder}.
     *
     * @param value The value to write
     * @param offset The index of the first character
     * @param length The number of characters to write
     */
    @Override
    public void write(char[] value, int offset, int length) {
        // A null array is ignored. A bad offset or length throws from StringBuilder.
        if (value != null) {
            builder.append(value, offset, length);
        }
    }

    /**
     * Return the content written so far.
     *
     * @return The content of the underlying builder
     */
    @Override
    public String toString() {
        return builder.toString();
    }

}
