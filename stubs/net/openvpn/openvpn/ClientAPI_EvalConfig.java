// Stand-in for the OpenVPN 3 core Java API (native library "ovpncli"), which is not to be had here.
package net.openvpn.openvpn;

public class ClientAPI_EvalConfig {
    private final boolean error;
    private final String message;

    public ClientAPI_EvalConfig(boolean error, String message) {
        this.error = error;
        this.message = message;
    }

    public boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
