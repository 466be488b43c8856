package app.filter;

import conditions.ValueHolder;

/**
 * A string processing matcher. Is capable of computing
 * the relations of string parts.
 * <p>
 * <i>Supports {@code Condition}s</i>:
 * <ul>
 *     <li>{@link conditions.Condition}</li>
 * </ul>
 *
 * @param <T> The type of {@link conditions.ValueHolder},
 *            that builds upon {@link Comparable}
 *            and actually wraps {@link String} values,
 *            that can be computed.
 */
public class StringMatcher<T extends Comparable<T> & ValueHolder<String>>

        extends Matcher2 {

    /**
     * Returns a flag to indicate whether the {@code subject}
     * contains the word represented by {@code term}.
     *
     * @param subject The subject of operation.
     * @param term    The term to search for inside
     *                of {@code subject}.
     * @return {@code True} if value represented by
     *          {@code subject}, does contain the
     *          value provided by {@code term}. Or
     *          {@code false} if it was not the case.
     *
     * @see conditions.Condition
     */
    public boolean contains2(final T subject, final T term) {

        // Searches the subject's context value for the term's configured value. The match is
        // case-sensitive, and an empty term matches any non-null context value.
        return subject.getContextValue().contains(term.getValue());
    }

    /**
     * Returns a flag to indicate whether the {@code subject}
     * ends with the string provided by {@code match}.
     *
     * @param subject The subject of operation.
     * @param match   The string to match at the
     *                {@code subject}'s end part.
     * @return {@code True} if value represented by
     *          {@code subject}, ends with the value
     *          provided by {@code match}. Or
     *          {@code false} if it was not the case.
     *
     * @see conditions.Condition
     */
    public boolean endsWith2(final T subject, final T match) {

        // Case-sensitive. An empty match string always matches, and the context value must be
        // non-null.
        return subject.getContextValue().endsWith(match.getValue());
    }

    /**
     * Returns a flag to indicate whether the {@code subject}
     * begins with the string provided by {@code match}.
     *
     * @param subject The subject of operation.
     * @param match   The string to match at the
     *                {@code subject}'s begin part.
     * @return {@code True} if value represented by
     *          {@code subject}, starts with the value
     *          provided by {@code match}. Or
     *          {@code false} if it was not the case.
     *
     * @see conditions.Condition
     */
    public boolean startsWith2(final T subject, final T match) {

        // Same rules as endsWith2, applied to the start: "abc" starts with "ab" but not with "AB".
        return subject.getContextValue().startsWith(match.getValue());
    }
}
