package filefilter;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * <p>
 * This interface represents a combination of
 * {@link FileFilter} and
 * {@link FilenameFilter}.
 * </p>
 */
public interface FileMatcher extends FileFilter, FilenameFilter
{

	/**
	 * Checks to see if the File should be accepted by this filter.
	 *
	 * @param file
	 *            the File to check
	 * @return true if this file matches the test
	 */
	@Override
	public boolean accept(File file);

	/**
	 * Checks to see if the File should be accepted by this filter.
	 *
	 * @param dir
	 *            the directory File to check
	 * @param name
	 *            the filename within the directory to check
	 * @return true if this file matches the test
	 */
	@Override
	public boolean accept(File dir, String name);

}
