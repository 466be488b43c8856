package app.filter;

import conditions.ValueHolder;

/**
 * A generic matcher, providing generic utility methods and common
 * functionality. All matchers can implement this base class to
 * provide access to build-in tests.
 *
 * @param <T> The type of {@link conditions.ValueHolder},
 *            that builds upon {@link Comparable}.
 */
public abstract class Matcher2<T extends ValueHolder<T> & Comparable<T>> {

    /**
     * Returns a flag to indicate whether the {@code left}
     * matches the value provided by {@code right} based on
     * the equivalence.
     *
     * @param left    The left-hand side operand.
     * @param right   The right-hand side operand.
     * @return {@code True} when {@code left} is equivalent
     *          to {@code right}, {@code false} otherwise.
     */
    public boolean isEqual(final T left, final T right) {

        // Equivalence follows the natural ordering of T rather than equals(); left must not be
        // null, and right only as far as compareTo accepts it.
        return left.compareTo(right) == 0;
    }

    /**
     * Returns a flag to indicate whether the {@code subject}
     * value is actually present or an explicit {@code null}.
     *
     * @param subject The subject of operation.
     * @return {@code True} when the value of {@code subject} is
     *          not {@code null}, {@code false} otherwise.
     */
    public boolean hasValue(final T subject) {

        // Only the context value is checked, not the configured value; subject itself must be
        // non-null.
        return subject.getContextValue() != null;
    }
}
