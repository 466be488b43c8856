package app.network4;

/**
 * Interface to listen and pass on reader errors
 */
public interface ReaderErrorListener {

	/**
	 * errorType is a bare int. This interface defines no set of allowed codes.
	 */
	void onReaderException(int errorType, String errDesc);
}
