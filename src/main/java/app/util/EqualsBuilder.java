/*
 * Accumulates a field-by-field equality test in one boolean that starts true and turns false at
 * the first mismatch, with setEqual as the only other way to change it. Each append returns this
 * for chaining and does nothing once a mismatch is recorded, so later comparisons are skipped;
 * isEqual reads the result. appendObject sends arrays to the typed array methods, which check
 * identity, null and length before comparing elements, and appendObjectArray calls back into
 * appendObject, so nested arrays are compared element by element.
 */
package app.util;

public class EqualsBuilder {
    /**
     * A fresh builder with nothing appended reports equal.
     */
    private boolean equal = true;

    public EqualsBuilder appendByte(byte lhs, byte rhs) {
        if (!equal) {
            return this;
        }
        equal = lhs == rhs;
        return this;
    }

    public EqualsBuilder appendChar(char lhs, char rhs) {
        if (!equal) {
            return this;
        }
        equal = lhs == rhs;
        return this;
    }

    public EqualsBuilder appendDouble(double lhs, double rhs) {
        if (!equal) {
            return this;
        }
        // Comparing the raw bits makes NaN equal to NaN but 0.0 unequal to -0.0, unlike ==.
        return appendLong(Double.doubleToLongBits(lhs), Double.doubleToLongBits(rhs));
    }

    public EqualsBuilder appendFloat(float lhs, float rhs) {
        if (!equal) {
            return this;
        }
        // Same bit comparison as for doubles, via floatToIntBits.
        return appendInt(Float.floatToIntBits(lhs), Float.floatToIntBits(rhs));
    }

    public EqualsBuilder appendInt(int lhs, int rhs) {
        if (!equal) {
            return this;
        }
        equal = lhs == rhs;
        return this;
    }

    public EqualsBuilder appendLong(long lhs, long rhs) {
        if (!equal) {
            return this;
        }
        equal = lhs == rhs;
        return this;
    }

    public EqualsBuilder appendObject(Object lhs, Object rhs) {
        if (!equal) {
            return this;
        }
        // The same reference, including both null, leaves the result unchanged.
        if (lhs == rhs) {
            return this;
        }
        // Exactly one null is a mismatch, which also keeps lhs.getClass() below from failing.
        if (lhs == null || rhs == null) {
            setEqual(false);
            return this;
        }
        Class<?> lhsClass = lhs.getClass();
        // Non-arrays defer to lhs.equals(rhs). Arrays must share a runtime class, so int[] against
        // long[], or String[] against Object[], is unequal even with the same contents.
        if (!lhsClass.isArray()) {
            equal = lhs.equals(rhs);
        } else if (lhs.getClass() != rhs.getClass()) {
            setEqual(false);
        } else if (lhs instanceof long[]) {
            appendLongArray((long[]) lhs, (long[]) rhs);
        } else if (lhs instanceof int[]) {
            appendIntArray((int[]) lhs, (int[]) rhs);
        } else if (lhs instanceof short[]) {
            appendShortArray((short[]) lhs, (short[]) rhs);
        } else if (lhs instanceof char[]) {
            appendCharArray((char[]) lhs, (char[]) rhs);
        } else if (lhs instanceof byte[]) {
            appendByteArray((byte[]) lhs, (byte[]) rhs);
        } else if (lhs instanceof double[]) {
            appendDoubleArray((double[]) lhs, (double[]) rhs);
        } else if (lhs instanceof float[]) {
            appendFloatArray((float[]) lhs, (float[]) rhs);
        } else if (lhs instanceof boolean[]) {
            appendBooleanArray((boolean[]) lhs, (boolean[]) rhs);
        } else {
            // Any remaining array holds references; its elements go back through appendObject, so
            // an int[][] is compared down to its ints.
            appendObjectArray((Object[]) lhs, (Object[]) rhs);
        }
        return this;
    }

    public EqualsBuilder appendShort(short lhs, short rhs) {
        if (!equal) {
            return this;
        }
        equal = lhs == rhs;
        return this;
    }

    public EqualsBuilder appendBoolean(boolean lhs, boolean rhs) {
        if (!equal) {
            return this;
        }
        equal = lhs == rhs;
        return this;
    }

    /**
     * Checks run as identity, null, length, then elements; the loop also tests equal so it stops
     * at the first differing index. Two empty arrays stay equal. The other typed array methods
     * follow the same steps.
     */
    public EqualsBuilder appendByteArray(byte[] lhs, byte[] rhs) {
        if (!equal) {
            return this;
        }
        if (lhs == rhs) {
            return this;
        }
        if (lhs == null || rhs == null) {
            setEqual(false);
            return this;
        }
        if (lhs.length != rhs.length) {
            setEqual(false);
            return this;
        }
        for (int i = 0; i < lhs.length && equal; ++i) {
            appendByte(lhs[i], rhs[i]);
        }
        return this;
    }

    public EqualsBuilder appendCharArray(char[] lhs, char[] rhs) {
        if (!equal) {
            return this;
        }
        if (lhs == rhs) {
            return this;
        }
        if (lhs == null || rhs == null) {
            setEqual(false);
            return this;
        }
        if (lhs.length != rhs.length) {
            setEqual(false);
            return this;
        }
        for (int i = 0; i < lhs.length && equal; ++i) {
            appendChar(lhs[i], rhs[i]);
        }
        return this;
    }

    public EqualsBuilder appendDoubleArray(double[] lhs, double[] rhs) {
        if (!equal) {
            return this;
        }
        if (lhs == rhs) {
            return this;
        }
        if (lhs == null || rhs == null) {
            setEqual(false);
            return this;
        }
        if (lhs.length != rhs.length) {
            setEqual(false);
            return this;
        }
        for (int i = 0; i < lhs.length && equal; ++i) {
            // Each element goes through appendDouble, so NaN elements at the same index match.
            appendDouble(lhs[i], rhs[i]);
        }
        return this;
    }

    public EqualsBuilder appendFloatArray(float[] lhs, float[] rhs) {
        if (!equal) {
            return this;
        }
        if (lhs == rhs) {
            return this;
        }
        if (lhs == null || rhs == null) {
            setEqual(false);
            return this;
        }
        if (lhs.length != rhs.length) {
            setEqual(false);
            return this;
        }
        for (int i = 0; i < lhs.length && equal; ++i) {
            appendFloat(lhs[i], rhs[i]);
        }
        return this;
    }

    public EqualsBuilder appendIntArray(int[] lhs, int[] rhs) {
        if (!equal) {
            return this;
        }
        if (lhs == rhs) {
            return this;
        }
        if (lhs == null || rhs == null) {
            setEqual(false);
            return this;
        }
        if (lhs.length != rhs.length) {
            setEqual(false);
            return this;
        }
        for (int i = 0; i < lhs.length && equal; ++i) {
            appendInt(lhs[i], rhs[i]);
        }
        return this;
    }

    public EqualsBuilder appendLongArray(long[] lhs, long[] rhs) {
        if (!equal) {
            return this;
        }
        if (lhs == rhs) {
            return this;
        }
        if (lhs == null || rhs == null) {
            setEqual(false);
            return this;
        }
        if (lhs.length != rhs.length) {
            setEqual(false);
            return this;
        }
        for (int i = 0; i < lhs.length && equal; ++i) {
            appendLong(lhs[i], rhs[i]);
        }
        return this;
    }

    /**
     * Elements may be null or nested arrays, since appendObject handles both.
     */
    public EqualsBuilder appendObjectArray(Object[] lhs, Object[] rhs) {
        if (!equal) {
            return this;
        }
        if (lhs == rhs) {
            return this;
        }
        if (lhs == null || rhs == null) {
            setEqual(false);
            return this;
        }
        if (lhs.length != rhs.length) {
            setEqual(false);
            return this;
        }
        for (int i = 0; i < lhs.length && equal; ++i) {
            appendObject(lhs[i], rhs[i]);
        }
        return this;
    }

    public EqualsBuilder appendShortArray(short[] lhs, short[] rhs) {
        if (!equal) {
            return this;
        }
        if (lhs == rhs) {
            return this;
        }
        if (lhs == null || rhs == null) {
            setEqual(false);
            return this;
        }
        if (lhs.length != rhs.length) {
            setEqual(false);
            return this;
        }
        for (int i = 0; i < lhs.length && equal; ++i) {
            appendShort(lhs[i], rhs[i]);
        }
        return this;
    }

    public EqualsBuilder appendBooleanArray(boolean[] lhs, boolean[] rhs) {
        if (!equal) {
            return this;
        }
        if (lhs == rhs) {
            return this;
        }
        if (lhs == null || rhs == null) {
            setEqual(false);
            return this;
        }
        if (lhs.length != rhs.length) {
            setEqual(false);
            return this;
        }
        for (int i = 0; i < lhs.length && equal; ++i) {
            appendBoolean(lhs[i], rhs[i]);
        }
        return this;
    }

    /**
     * Lets code outside the append methods force the result, for example to record a mismatch from
     * a custom check; setting true discards an earlier mismatch.
     */
    protected void setEqual(boolean equal) {
        this.equal = equal;
    }

    /**
     * False if any appended comparison failed, unless setEqual(true) reset it afterwards.
     */
    public boolean isEqual() {
        return equal;
    }

}
