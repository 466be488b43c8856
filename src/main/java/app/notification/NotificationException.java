package app.notification;

/**
 * Thrown when a push payload can't be turned into a notification.
 */
public class NotificationException extends Exception {

    public NotificationException(String message) {
        super(message);
    }
}
