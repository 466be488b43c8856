package filefilter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * A file filter that ANDs a list of other filters.
 * </p>
 *
 */
public class AndFileFilter
		extends AbstractFileFilter
		implements Serializable
{
	private static final long serialVersionUID = 7215974688563965257L;

	/** The list of file filters. */
	private final List<FileMatcher> filters;

	/**
	 * Constructs a new instance of <code>AndFileFilter</code>.
	 *
	 * @param filters
	 *            the file filters
	 */
	public AndFileFilter ( final List<FileMatcher> filters )
	{
		// A null list gives an empty, working filter instead of a null field.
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
		// An empty list rejects everything. It does not accept everything vacuously.
		if( filters.isEmpty() ) {
			return false;
		}
		// Stops at the first rejecting filter, so later filters are not consulted.
		for( final FileMatcher fileFilter : filters ) {
			if( !fileFilter.accept( file ) ) {
				return false;
			}
		}
		return true;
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
		if( filters.isEmpty() ) {
			return false;
		}
		for( final FileMatcher fileFilter : filters ) {
			if( !fileFilter.accept( dir, name ) ) {
				return false;
			}
		}
		return true;
	}

}
