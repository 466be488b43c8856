// Stand-in for the OpenVPN 3 core Java API (native library "ovpncli"), which is not to be had here.
package net.openvpn.openvpn;

public class ClientAPI_Event {
    private final String name;

    public ClientAPI_Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
