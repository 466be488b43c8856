package j$.util;

import java.util.NoSuchElementException;
import java.util.Objects;

public final class Optional {
    /**
     * Single shared empty instance, which a() returns. Because equals compares contents, any empty
     * instance equals it.
     */
    private static final Optional b = new Optional();
    private final Object a;

    public static Optional a() {
        return b;
    }

    public static Optional d(Object obj) {
        return new Optional(obj);
    }

    private Optional() {
        this.a = null;
    }

    private Optional(Object obj) {
        // A present value must be non-null; empty is represented only by the private no-argument
        // constructor.
        Objects.requireNonNull(obj);
        this.a = obj;
    }

    public Object b() {
        Object obj = this.a;
        if (obj != null) {
            return obj;
        }
        // Calling b() on an empty instance throws. Check c() first or use orElse.
        throw new NoSuchElementException("No value present");
    }

    public boolean c() {
        return this.a != null;
    }

    public Object orElse(Object obj) {
        Object obj2 = this.a;
        return obj2 != null ? obj2 : obj;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Optional)) {
            return false;
        }
        return Objects.equals(this.a, ((Optional) obj).a);
    }

    public int hashCode() {
        return Objects.hashCode(this.a);
    }

    public String toString() {
        Object obj = this.a;
        return obj != null ? String.format("Optional[%s]", new Object[]{obj}) : "Optional.empty";
    }
}
