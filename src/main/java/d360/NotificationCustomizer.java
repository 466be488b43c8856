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
  androidx.core.app.h_2.e_2 customize(androidx.core.app.h_2.e_2 builder, Payload payload);
}
