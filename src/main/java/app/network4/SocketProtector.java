package app.network4;

/**
 * An interface that enables per socket VPN protect.
 */
public interface SocketProtector {

	/**
     * Makes the given socket bypass the VPN and use the default network routing.
     * You need to call it before connecting the socket.
     *
     * @param socket the socket to protect (file descriptor)
     * @return true if the socket is protected, false otherwise.
	 */

	boolean protect(int socket);
}
