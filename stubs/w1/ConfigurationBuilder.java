// Stand-in for the NEMO client's configuration builder (part of the "nemo" library, not to be had
// here): it turns the gateway settings into a NemoConfiguration. The gateway's CA certificate is what
// the native client fetches and checks against the fingerprint; the stand-in has none to fetch and
// leaves it empty.
package w1;

import com.velrino.vpnsdk.model.NemoConfiguration;
import com.velrino.vpnsdk.model.NemoTunnelType;
import com.velrino.vpnsdk.model.VpnGwConfiguration;
import com.velrino.vpnsdk.nemo.NemoFacade;

import java.net.UnknownHostException;

public class ConfigurationBuilder {
    private final NemoFacade facade;
    private VpnGwConfiguration configuration;

    public ConfigurationBuilder(NemoFacade facade) {
        this.facade = facade;
    }

    public ConfigurationBuilder withConfiguration(VpnGwConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public NemoConfiguration build() throws UnknownHostException {
        return new NemoConfiguration.Builder()
                .setHost(configuration.GW)
                .setPort(configuration.port)
                .setCN(configuration.CN)
                .setFingerprint(configuration.fingerprint)
                .setCaCert("")
                .setTunnelType(NemoTunnelType.IPSEC)
                .setUser(configuration.user)
                .build();
    }
}
