package filefilter;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.io.IOCase;

/**
 * <p>
 * Filters files based on the suffix (what the file name ends with). This is used in retrieving all the files of a
 * particular type.
 * </p>
 *
 *
 * @see IOCase
 */
public class SuffixFileFilter
		extends AbstractFileFilter
		implements Serializable
{

	private static final long serialVersionUID = -3389157631240246157L;

	/**
	 * The suffixes to use in matching. Never null.
	 */
	private final String[] suffixes;

	/**
	 * Whether the comparison is case sensitive.
	 */
	private final IOCase caseSensitivity;

	/**
	 * Constructs a new case-sensitive suffix file filter for an array of suffixes.
	 *
	 * @param suffixes
	 *            the suffixes to allow, must not be null
	 * @throws IllegalArgumentException
	 *             if the suffixes array is null
	 */
	public SuffixFileFilter ( final String[] suffixes )
	{
		// Delegates so the null check and the copy live in one constructor.
		this( suffixes, IOCase.SENSITIVE );
	}

	/**
	 * Checks to see if the filename ends with the suffix.
	 *
	 * @param file
	 *            the File to check
	 * @return true if the filename ends with one of our suffixes
	 */
	@Override
	public boolean accept ( final File file )
	{
		// Only the name part is tested, so a directory named x.txt matches ".txt" as well.
		final String name = file.getName();

		// Tried in array order and stops at the first match. An empty array accepts nothing.
		for( final String suffix : suffixes ) {
			if( caseSensitivity.checkEndsWith( name, suffix ) ) {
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
		if( suffixes != null ) {
			for( int i = 0; i < suffixes.length; i++ ) {
				if( i > 0 ) {
					buffer.append( "," );
				}
				buffer.append( suffixes[i] );
			}
		}
		buffer.append( ")" );
		return buffer.toString();
	}

	/**
	 * Constructs a new suffix file filter for an array of suffixes specifying case-sensitivity.
	 *
	 * @param suffixes
	 *            the suffixes to allow, an empty array means allow no suffixes; must not be null
	 * @param caseSensitivity
	 *            how to handle case sensitivity, null means case-sensitive
	 * @throws IllegalArgumentException
	 *             if the suffixes array is null
	 */
	public SuffixFileFilter ( final String[] suffixes, final IOCase caseSensitivity )
	{
		// Checked before the copy, whose length read would otherwise fail.
		if( suffixes == null ) {
			throw new IllegalArgumentException( "The array of suffixes must not be null" );
		}
		// Copies the caller's array so later edits to it can't change what this filter accepts.
		// The strings themselves are shared.
		this.suffixes = new String[suffixes.length]; // Not null
		System.arraycopy( suffixes, 0, this.suffixes, 0, suffixes.length );
		// Null means case-sensitive, so checkEndsWith is never called through a null.
		this.caseSensitivity = caseSensitivity == null ? IOCase.SENSITIVE : caseSensitivity;
	}

	@Override
	public boolean accept ( final File dir, final String name )
	{
		// dir is ignored, matching accept(File), which also looks only at the final name.
		for( final String suffix : suffixes ) {
			if( caseSensitivity.checkEndsWith( name, suffix ) ) {
				return true;
			}
		}
		return false;
	}

}
