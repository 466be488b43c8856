package filefilter;

import java.io.File;
import java.io.Serializable;

/**
 * <p>
 * This filter accepts {@link File}s that are directories. This filter is singleton to encourage reuse.
 * </p>
 *
 *
 */
public class DirectoryFileFilter
		extends AbstractFileFilter
		implements Serializable
{

	/**
	 * Singleton, but the constructor is protected so subclasses stay possible.
	 */
	private static final long serialVersionUID = -5148237843784525732L;

	/** Singleton instance of directory filter. */
	public static final FileMatcher	INSTANCE		= new DirectoryFileFilter();

	/** Singleton instance of directory filter. Please use the identical {@link #INSTANCE} constant. */
	public static final FileMatcher	DIRECTORY	= DirectoryFileFilter.INSTANCE;

	/**
	 * Restrictive constructor.
	 */
	protected DirectoryFileFilter ()
	{
	}

	/**
	 * Checks to see if the file is a directory.
	 *
	 * @param file
	 *            the File to check
	 * @return true if the file is a directory
	 */
	@Override
	public boolean accept ( final File file )
	{
		// Asks the file system, and is false for paths that don't exist. The inherited
		// two-argument accept resolves name against dir first, so it reaches the disk too.
		return file.isDirectory();
	}

}
