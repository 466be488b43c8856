package d360;

/**
 *   Interface for customizing push notifications.
 *
 */
public interface NotificationCustomizer {
  /**
   * Customizes the notification builder
   * @param builder notification builder
   * @param payload notification payload
   * @return the builder to use
   */
  androidx.core.app.NotificationCompat.Builder customize(androidx.core.app.NotificationCompat.Builder builder, Payload payload);
}
