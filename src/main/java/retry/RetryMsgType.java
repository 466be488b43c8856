package retry;

/**
 * How an outgoing message is kept and replayed when it cannot be sent at once.
 */
public enum RetryMsgType {
    NONE,
    GENERAL,
    GENERAL_OVERRIDE,
    ODD,
    SERVER_ATTRIBUTES,
    DEVICE_CONFIGURATION,
    NETWORK_SECURITY
}
