/*
 * Collects the tunnel settings the VPN engine pushes through the TunnelBuilder calls into a
 * TunnelConfiguration.Builder. On build it hands the finished configuration to its Establisher and
 * returns that owner's result to the engine.
 */
package app.vpn;

import com.velrino.vpnsdk.model.TunnelConfiguration;

import java.net.UnknownHostException;

public class TunnelConfigBuilder implements OvpnEvaluator.TunnelBuilder {

    private final Establisher owner;
    private final TunnelConfiguration.Builder builder;

    /**
     * Receives the built configuration; its return value is passed straight back to the engine as
     * build's result.
     */
    public interface Establisher {
        int establish(TunnelConfiguration cfg);
    }

    public TunnelConfigBuilder(Establisher owner) {
        this.owner = owner;
        builder = new TunnelConfiguration.Builder();
    }
    @Override
    public boolean setServerAddress(String serverAddr, int mtu, String address, boolean ipv6, boolean dco) {
        try {
            builder.setOmAddr(serverAddr);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean addDns(String addr, boolean ipv6) {
        builder.addDnsServer(addr);
        return true;
    }

    @Override
    public boolean addSearchDomain(String domain) {
        builder.addSearchDomain(domain);
        return true;
    }

    @Override
    public boolean setMtu(int mtu) {
        builder.setMtu(mtu);
        return true;
    }

    @Override
    public void setAllowLan(boolean allowLan) {

    }

    @Override
    public boolean setIpv6(boolean addrIpv6, boolean route6, long metric) {
        // Always returns false, reporting the IPv6 settings as not applied.
        return false;
    }

    @Override
    public boolean setPeerAddress(String addr, boolean ipv6) {
        builder.setPeer(addr);
        return true;
    }

    @Override
    public int build() {
        TunnelConfiguration cfg = builder.build();
        return owner.establish(cfg);
    }

    @Override
    public boolean addRoute(String address, int prefixLength, boolean ipv6) {
        builder.addRoute(address, prefixLength);
        return true;
    }

    @Override
    public boolean addExcludeRoute(String address, int prefixLength, boolean ipv6) {
        builder.addExcludeRoute(address, prefixLength);
        return true;
    }

    @Override
    public boolean setSessionName(String name) {
        builder.setSessionName(name);
        return true;
    }
}
