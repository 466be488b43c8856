package app.filter;

import conditions.ValueHolder;

/**
 * A matcher that is used to compute mathematical relations
 * between two values. It provides mostly utility and basic
 * comparison methods, that are used by sub-classes.
 * <p>
 * Example of a mathematical relation computation is a
 * range relation. The difference to equality matching is
 * that we do not expect an exact value to be present for
 * the relation to be true.
 *
 * @param <T> The type of {@link conditions.ValueHolder},
 *            that builds upon {@link Comparable}
 *            and actually wraps {@link Double} values,
 *            that can be computed.
 */
public class OrderMatcher<T extends Comparable<T> & ValueHolder<Double>>

        extends Matcher2 {

    /**
     * Returns a flag to indicate whether the {@code subject}
     * equals {@code lower} or is within the range described
     * by {@code lower} and {@code higher}.
     *
     * @param subject The subject of operation.
     * @param lower   The lower boundary of the range.
     * @param higher  The higher boundary of the range.
     * @return {@code True} if {@code subject} is within
     *          the provided range, or {@code false} otherwise.
     */
    public boolean isWithin(final T subject, final T lower,
                            final T higher) {

        // && binds tighter than ||, so this reads: equal to lower, or strictly between the bounds.
        // With lower 10 and higher 20, 10 and 15 match but 20 and 25 do not. Equality with lower
        // matches even when higher lies below lower.
        return isEqual(subject, lower) || isGreaterThan(subject, lower)
                && isLessThan(subject, higher);
    }

    /**
     * Returns a flag, to indicate whether the {@code left}
     * is mathematically greater than the {@code right} value.
     *
     * @param left  The left-hand side operand.
     * @param right The right-hand side operand.
     * @return {@code True} if {@code left} is greater than
     *          {@code right}, {@code false} otherwise.
     */
    public boolean isGreaterThan(final T left, final T right) {

        // Only the sign of compareTo matters; equal values fall on neither side.
        return left.compareTo(right) > 0;
    }

    /**
     * Returns a flag, to indicate whether the {@code left}
     * is mathematically less than the {@code right} value.
     *
     * @param left  The left-hand side operand.
     * @param right The right-hand side operand.
     * @return {@code True} if {@code left} is lower than
     *          {@code right}, {@code false} otherwise.
     */
    public boolean isLessThan(final T left, final T right) {

        // Strict: a left equal to right returns false.
        return left.compareTo(right) < 0;
    }
}
