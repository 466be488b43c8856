/*
 * Error callback taking one of three ErrorType values, or a free-text message.
 */
package app.callback;

public interface ErrorReporter {

    enum ErrorType {
        NETWORK_ERROR(),
        UNKNOWN_ERROR(),
        USER_NOT_ELIGIBLE(),
    }

    void onError(ErrorType type);

    void onMessage(String message);

}
