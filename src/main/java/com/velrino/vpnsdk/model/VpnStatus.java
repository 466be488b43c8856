package com.velrino.vpnsdk.model;

/**
 * Represents VPN state.
 */
public class VpnStatus {

    private final Status status;

    private final TunnelStatistics tunnelStatistics;

    /**
     * Both values are stored as given, null included, and never change afterwards.
     */
    public VpnStatus(final Status status, final TunnelStatistics tunnelStatistics) {
        this.status = status;
        this.tunnelStatistics = tunnelStatistics;
    }

    /**
     * @return VPN status (e.g. VpnStatus.Status.CONNECTED).
     */
    public Status getStatus() {
        return status;
    }

    /**
     * @return A set of VPN statistics.
     */
    public TunnelStatistics getTunnelStatistics() {
        return tunnelStatistics;
    }

    /**
     * STARTED is declared after CONNECTED, so ordinal order does not follow the order a connection
     * goes through.
     */
    public enum Status {
        /**
         * Broker is not available.
         */
        NOT_INITIALIZED,
        /**
         * Not configured yet.
         */
        NOT_CONFIGURED,
        /**
         * Offline, but ready to connect.
         */
        DISCONNECTED,
        /**
         * Trying to connect.
         */
        CONNECTING,
        /**
         * Connected.
         */
        CONNECTED,
        /**
         * Started, but could not establish a connection.
         */
        STARTED,
        /**
         * reconnecting or negotiating key after wifi/Cell network change
         */
        RECONNECTING,
        /*
        Non-recoverable error
         */
        ERROR

    }
}
