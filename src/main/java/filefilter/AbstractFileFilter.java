package filefilter;

import java.io.File;

/**
 * Base for filters that only decide on a single File. The name-based overload below is derived
 * from that one.
 */
public abstract class AbstractFileFilter implements FileMatcher {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accept(final File file, final String name) {
        // Joins name onto dir so subclasses need only the one-File check. A null dir makes the
        // File from name alone.
        return accept(new File(file, name));
    }

    /**
     * Provide a String representation of this file filter.
     *
     * @return a String representation
     */
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    @Override
    public abstract boolean accept(final File file);

}
