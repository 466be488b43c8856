package filefilter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * A file filter providing conditional OR logic across a list of file filters.
 * </p>
 */
public class OrFileFilter
		extends AbstractFileFilter
		implements Serializable
{

	private static final long serialVersionUID = 5767770777065432721L;

	/** The list of file filters. */
	private final List<FileMatcher> filters;

	/**
	 * Constructs a new instance of <code>OrFileFilter</code> with the specified filters.
	 *
	 * @param filters
	 *            the filters for this filter, copied, null ignored
	 */
	public OrFileFilter ( final List<FileMatcher> filters )
	{
		// A null list gives an empty filter, which accepts nothing.
		if( filters == null ) {
			this.filters = new ArrayList<>();
		} else {
			// Copies the list, so later changes by the caller don't alter this filter.
			this.filters = new ArrayList<>( filters );
		}
	}

	@Override
	public boolean accept ( final File file )
	{
		// Returns at the first accepting filter. With an empty list nothing is tried and the
		// result is false, the same as AndFileFilter.
		for( final FileMatcher fileFilter : filters ) {
			if( fileFilter.accept( file ) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Provide a String representation of this file filter.
	 *
	 * @return a String representation
	 */
	@Override
	public String toString ()
	{
		final StringBuilder buffer = new StringBuilder();
		buffer.append( super.toString() );
		buffer.append( "(" );
		if( filters != null ) {
			for( int i = 0; i < filters.size(); i++ ) {
				if( i > 0 ) {
					buffer.append( "," );
				}
				final Object filter = filters.get( i );
				buffer.append( filter == null ? "null" : filter.toString() );
			}
		}
		buffer.append( ")" );
		return buffer.toString();
	}

	@Override
	public boolean accept ( final File dir, final String name )
	{
		// Same short-circuit as accept(File), applied to dir and name as given.
		for( final FileMatcher fileFilter : filters ) {
			if( fileFilter.accept( dir, name ) ) {
				return true;
			}
		}
		return false;
	}

}
