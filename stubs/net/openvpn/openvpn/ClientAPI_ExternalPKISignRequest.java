// Stand-in for the OpenVPN 3 core Java API (native library "ovpncli"), which is not to be had here.
package net.openvpn.openvpn;

public class ClientAPI_ExternalPKISignRequest {
    private final String data;
    private String sig;

    public ClientAPI_ExternalPKISignRequest(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }
}
