package app.inbox;

/**
 * Thrown when an inbox message payload lacks a required field.
 */
public class MissingFieldException extends Exception {

    public MissingFieldException(String message) {
        super(message);
    }
}
