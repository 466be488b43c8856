// Stand-in for the OpenVPN 3 core's client thread (native library "ovpncli"), which is not to be had
// here. eval_config checks only that the profile names a server; run() has no engine to connect
// with, so it reports an error status, which ends a pending connect with no tunnel.
package app.vpn;

import net.openvpn.openvpn.ClientAPI_Config;
import net.openvpn.openvpn.ClientAPI_EvalConfig;
import net.openvpn.openvpn.ClientAPI_Event;
import net.openvpn.openvpn.ClientAPI_ExternalPKICertRequest;
import net.openvpn.openvpn.ClientAPI_ExternalPKISignRequest;
import net.openvpn.openvpn.ClientAPI_LogInfo;
import net.openvpn.openvpn.ClientAPI_Status;

import java.util.regex.Pattern;

public class OvpnEvaluator implements Runnable {
    private static final Pattern REMOTE = Pattern.compile("(?m)^\\s*remote\\s+\\S+");

    public interface Listener {
        boolean protectSocket(int socket);

        void onLog(ClientAPI_LogInfo info);

        void onStatus(ClientAPI_Status status);

        void onEvent(ClientAPI_Event event);

        void signData(ClientAPI_ExternalPKISignRequest req);

        void provideCert(ClientAPI_ExternalPKICertRequest req);

        boolean isAutoReconnect();

        TunnelBuilder createTunnelBuilder();
    }

    public interface TunnelBuilder {
        boolean setServerAddress(String serverAddr, int mtu, String address, boolean ipv6, boolean dco);

        boolean addDns(String addr, boolean ipv6);

        boolean addSearchDomain(String domain);

        boolean setMtu(int mtu);

        void setAllowLan(boolean allowLan);

        boolean setIpv6(boolean addrIpv6, boolean route6, long metric);

        boolean setPeerAddress(String addr, boolean ipv6);

        int build();

        boolean addRoute(String address, int prefixLength, boolean ipv6);

        boolean addExcludeRoute(String address, int prefixLength, boolean ipv6);

        boolean setSessionName(String name);
    }

    private volatile Listener listener;

    public ClientAPI_EvalConfig eval_config(ClientAPI_Config config) {
        String content = config.getContent();
        if (content == null || !REMOTE.matcher(content).find()) {
            return new ClientAPI_EvalConfig(true, "ERR_PROFILE_GENERIC: no remote server in profile");
        }
        return new ClientAPI_EvalConfig(false, "");
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Listener l = listener;
        if (l != null) {
            l.onEvent(new ClientAPI_Event("CORE_UNAVAILABLE"));
            l.onStatus(new ClientAPI_Status(true, "OpenVPN core not available"));
        }
    }

    public void stop() {
    }
}
