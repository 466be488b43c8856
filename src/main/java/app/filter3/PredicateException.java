package app.filter3;

/**
 * Checked exception for filter descriptions that cannot become predicates, optionally wrapping the
 * cause.
 */
public class PredicateException extends Exception
{
    public PredicateException(String msg)
    {
        super(msg);
    }

    public PredicateException(String msg, Throwable throwable)
    {
        super(msg, throwable);
    }
}
