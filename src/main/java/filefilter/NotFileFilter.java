package filefilter;

import java.io.File;
import java.io.Serializable;

/**
 * <p>
 * This filter produces a logical NOT of the filter specified.
 * </p>
 */
public class NotFileFilter
		extends AbstractFileFilter
		implements Serializable
{

	private static final long serialVersionUID = 6131563330944994230L;

	/** The filter. */
	private final FileMatcher filter;

	/**
	 * Constructs a new file filter that NOTs the result of another filter.
	 *
	 * @param filter
	 *            the filter, must not be null
	 * @throws IllegalArgumentException
	 *             if the filter is null
	 */
	public NotFileFilter ( final FileMatcher filter )
	{
		// Rejected up front so accept and toString never meet a null delegate.
		if( filter == null ) {
			throw new IllegalArgumentException( "The filter must not be null" );
		}
		this.filter = filter;
	}

	/**
	 * Checks to see if the file is not accepted by the configured filter.
	 *
	 * @param file
	 *            the File to check
	 * @return true if the filter returns false
	 * @see AbstractFileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept ( final File file )
	{
		// Plain inversion. Exceptions from the wrapped filter pass through unchanged.
		return !filter.accept( file );
	}

	/**
	 * Provide a String representation of this file filter.
	 *
	 * @return a String representation
	 */
	@Override
	public String toString ()
	{
		return super.toString() + "(" + filter.toString() + ")";
	}

	@Override
	public boolean accept ( final File dir, final String name )
	{
		// Each overload delegates separately, so the wrapped filter's own two-argument logic is
		// kept rather than routed through accept(File).
		return !filter.accept( dir, name );
	}

}
