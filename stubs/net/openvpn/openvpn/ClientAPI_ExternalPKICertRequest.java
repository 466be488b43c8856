// Stand-in for the OpenVPN 3 core Java API (native library "ovpncli"), which is not to be had here.
package net.openvpn.openvpn;

public class ClientAPI_ExternalPKICertRequest {
    private String cert;
    private String supportingChain;

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setSupportingChain(String supportingChain) {
        this.supportingChain = supportingChain;
    }
}
