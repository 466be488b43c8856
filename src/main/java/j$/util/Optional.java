package j$.util;

import java.util.NoSuchElementException;
import java.util.Objects;

public final class Optional {
    /**
     * Single shared empty instance, which empty() returns. Because equals compares contents, any empty
     * instance equals it.
     */
    private static final Optional EMPTY = new Optional();
    private final Object value;

    public static Optional empty() {
        return EMPTY;
    }

    public static Optional of(Object obj) {
        return new Optional(obj);
    }

    private Optional() {
        this.value = null;
    }

    private Optional(Object obj) {
        // A present value must be non-null; empty is represented only by the private no-argument
        // constructor.
        Objects.requireNonNull(obj);
        this.value = obj;
    }

    public Object get() {
        if (this.value != null) {
            return this.value;
        }
        // Calling get() on an empty instance throws. Check isPresent() first or use orElse.
        throw new NoSuchElementException("No value present");
    }

    public boolean isPresent() {
        return this.value != null;
    }

    public Object orElse(Object obj) {
        return this.value != null ? this.value : obj;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Optional)) {
            return false;
        }
        return Objects.equals(this.value, ((Optional) obj).value);
    }

    public int hashCode() {
        return Objects.hashCode(this.value);
    }

    public String toString() {
        return this.value != null ? String.format("Optional[%s]", this.value) : "Optional.empty";
    }
}
