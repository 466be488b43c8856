/*
 * Runs a supplied computation and returns its result, with each implementation choosing how.
 */
package app.callback2;

public abstract interface ResultRunner {
    public abstract <T> T run(ResultSupplier<T> runner);

    public static interface ResultSupplier<T> {
        public abstract T get();
    }
}
