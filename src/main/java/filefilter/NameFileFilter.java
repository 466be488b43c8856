package filefilter;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.io.IOCase;

/**
 * <p>
 * Filters files using the supplied name.
 * </p>
 */
public class NameFileFilter
		extends AbstractFileFilter
		implements Serializable
{

	private static final long serialVersionUID = 176844364689077340L;

	/**
	 * The names to allow. Never null.
	 */
	private final String[] names;

	/**
	 * Whether the comparison is case sensitive.
	 */
	private final IOCase caseSensitivity;

	/**
	 * Construct a new case-sensitive name file filter for a single name.
	 *
	 * @param name
	 *            the name to allow, must not be null
	 * @throws IllegalArgumentException
	 *             if the name is null
	 */
	public NameFileFilter ( final String name )
	{
		// A null case setting is replaced by SENSITIVE in the two-argument constructor.
		this( name, null );
	}

	/**
	 * Checks to see if the filename matches.
	 *
	 * @param file
	 *            the File to check
	 * @return true if the filename matches
	 */
	@Override
	public boolean accept ( final File file )
	{
		// Only the last path element is compared. For a/b/x.txt that is x.txt, so parent
		// directories never affect the result.
		final String name = file.getName();

		// Accepts on the first equal name.
		for( final String n : names ) {
			if( caseSensitivity.checkEquals( name, n ) ) {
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
		if( names != null ) {
			for( int i = 0; i < names.length; i++ ) {
				if( i > 0 ) {
					buffer.append( "," );
				}
				buffer.append( names[i] );
			}
		}
		buffer.append( ")" );
		return buffer.toString();
	}

	/**
	 * Construct a new name file filter specifying case-sensitivity.
	 *
	 * @param name
	 *            the name to allow, must not be null
	 * @param caseSensitivity
	 *            how to handle case sensitivity, null means case-sensitive
	 * @throws IllegalArgumentException
	 *             if the name is null
	 */
	public NameFileFilter ( final String name, final IOCase caseSensitivity )
	{
		if( name == null ) {
			throw new IllegalArgumentException( "The wildcard must not be null" );
		}
		// Always a one-element array, so names is never null or empty.
		names = new String[] { name };
		// Null means case-sensitive, so the loops never call through a null.
		this.caseSensitivity = caseSensitivity == null ? IOCase.SENSITIVE : caseSensitivity;
	}

	@Override
	public boolean accept ( final File dir, final String name )
	{
		// dir is ignored. This gives the same result as accept(File) only because that overload
		// also compares the last name alone.
		for( final String n : names ) {
			if( caseSensitivity.checkEquals( name, n ) ) {
				return true;
			}
		}
		return false;
	}

}
