// Stand-in for the OpenVPN 3 core Java API (native library "ovpncli"), which is not to be had here.
package net.openvpn.openvpn;

public class ClientAPI_LogInfo {
    private final String text;

    public ClientAPI_LogInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
