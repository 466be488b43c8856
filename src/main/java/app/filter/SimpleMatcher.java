package app.filter;

/**
 * A simple matcher, that is capable of implementing the
 * matching function based on a single value in the context
 * data.
 *
 * @param <T> The type of the compared values,
 *            that builds upon {@link Comparable}.
 */
public class SimpleMatcher<T extends Comparable<T>>

        extends Matcher2 {

}
