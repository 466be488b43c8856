/*
 * Names the kinds of events the VPN client can report, one constant per kind, in a fixed order
 * that gives each its ordinal.
 */
package app.vpn;

public enum OvpnEventType {
    DISCONNECTED,
    CONNECTED,
    RECONNECTING,
    AUTH_PENDING,
    RESOLVE,
    WAIT,
    WAIT_PROXY,
    CONNECTING,
    GET_CONFIG,
    ASSIGN_IP,
    ADD_ROUTES,
    ECHO_OPT,
    INFO,
    WARN,
    PAUSE,
    RESUME,
    RELAY,
    COMPRESSION_ENABLED,
    UNSUPPORTED_FEATURE,
    TRANSPORT_ERROR,
    TUN_ERROR,
    CLIENT_RESTART,
    AUTH_FAILED,
    CERT_VERIFY_FAIL,
    TLS_VERSION_MIN,
    CLIENT_HALT,
    CLIENT_SETUP,
    TUN_HALT,
    CONNECTION_TIMEOUT,
    INACTIVE_TIMEOUT,
    DYNAMIC_CHALLENGE,
    PROXY_NEED_CREDS,
    PROXY_ERROR,
    TUN_SETUP_FAILED,
    TUN_IFACE_CREATE,
    TUN_IFACE_DISABLED,
    EPKI_ERROR,
    EPKI_INVALID_ALIAS,
    RELAY_ERROR,
    /**
     * Last constant, so its ordinal equals the number of constants declared above it.
     */
    N_TYPES
}
