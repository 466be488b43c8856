package app.filter3;

/**
 * Single-method boolean test of one input, implemented by the JSON filter predicates.
 */
public interface Predicate<T> {
    public boolean evaluate(T input);
}
