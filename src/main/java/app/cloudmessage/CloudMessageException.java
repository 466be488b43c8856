/*
 * A checked exception that keeps only the message passed to its constructor.
 */
package app.cloudmessage;

public final class CloudMessageException extends Exception {
    public CloudMessageException(int code, String message) {
        super(message);
    }
}
