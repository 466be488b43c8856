package d360;

/**
 * A notification model handed to the app's NotificationCustomizer.
 */
public interface Payload {
}
