package common;

/**
 * A message the SDK hands to the app's in-app delegate.
 */
public abstract class Message {
}
