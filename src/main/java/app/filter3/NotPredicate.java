package app.filter3;

/**
 * A Predicate to negate another predicate.
 *
 * @param <T> the type of the input to the functor.
 *
 */
public final class NotPredicate<T> implements Predicate {
    /** the predicate to decorate */
    private final Predicate<T> predicate;
    /**
     * Factory to create the not predicate.
     *
     * @param <T> the type that the predicate queries
     * @param predicate  the predicate to decorate, not null
     * @return the not predicate
     * @throws PredicateException if the predicate is null
     */
    public static <T> Predicate<T> negate(Predicate<T> predicate)
            throws PredicateException {
        if (predicate == null) {
            throw new PredicateException("Predicate must not be null");
        }
        return new NotPredicate<T>(predicate);
    }
    /**
     * Constructor to create a new not instance.
     *
     * @param predicate  the predicate to decorate, not null
     */
    public NotPredicate(Predicate<T> predicate) {
        super();
        this.predicate = predicate;
    }
    /**
     * Evaluates the predicate returning the opposite to the decorated predicate.
     *
     * @param object  the input object
     * @return true if decorated predicate returns false
     */
    @Override
    public boolean evaluate(Object object) {
        return !predicate.evaluate((T)object);
    }
}
