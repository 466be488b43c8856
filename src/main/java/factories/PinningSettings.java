package factories;

/**
 * Pinning settings handed to LocalizedPinningNotifier; it holds no values of its own.
 */
public class PinningSettings {
}
