/*
 * Holds one tunnel's type, id, configuration and connection state; the state starts as
 * NOT_CONFIGURED and can be read from other threads.
 */
package com.velrino.vpnsdk.model;

public class VpnTunnel {
    private TunnelConfiguration configuration;

    /**
     * volatile lets getState read the latest value without taking the lock that setState holds.
     */
    private volatile VpnStatus.Status state;

    public final TunnelType type;
    public final int id;


    public VpnTunnel(TunnelType type, int id) {
        this.type = type;
        this.id = id;
        this.state = VpnStatus.Status.NOT_CONFIGURED;
    }

    public TunnelConfiguration getConfiguration() {
        return configuration;
    }

    public VpnStatus.Status getState() {
        return state;
    }

    public void setConfiguration(TunnelConfiguration configuration) {
        this.configuration = configuration;
    }

    public synchronized void setState(VpnStatus.Status newStatus) {
        state = newStatus;
    }

}
