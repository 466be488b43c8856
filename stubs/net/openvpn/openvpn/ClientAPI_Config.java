// Stand-in for the OpenVPN 3 core Java API (native library "ovpncli"), which is not to be had here.
package net.openvpn.openvpn;

public class ClientAPI_Config {
    private String content = "";

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
