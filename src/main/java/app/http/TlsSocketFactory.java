package app.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.log.D360Logger;

/**
 * A custom SSL socket factory layer, that enables only the TLSv1.2 protocol
 * on every SSL socket it creates.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory internalSSLSocketFactory;

    /**
     * Creates a new TLS-enabled SSLSocketFactory
     * @throws KeyManagementException if the default SSLContext cannot be initialized
     * @throws NoSuchAlgorithmException if TLS is not supported
     */
    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {

        // Null key managers, trust managers and random source make init use the platform defaults,
        // so the default trust store decides which certificates are accepted.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);

        this.internalSSLSocketFactory = context.getSocketFactory();
    }

    /**
     * Creates a new TLS-enabled SSLSocketFactory
     * @return TlsSocketFactory - if supported, {@code null} otherwise.
     */
    public static TlsSocketFactory createInstance() {

        TlsSocketFactory result = null;

        try {

            // Any construction failure is logged and swallowed, so callers must handle a null
            // result.
            result = new TlsSocketFactory();

        } catch (Exception ex) {

            D360Logger.error("[AcmeSSQLSocketFactory#createInstance()] Unable to instantiate the SSLSocketFactory: " + ex.getMessage());
        }

        return result;
    }

    /**
     * Restricts the enabled protocols to the TLS 1.2 variant
     * @param socket The socket that should be created
     * @return The given socket or the socket with the TLSv1.2 protocol enabled
     */
    private Socket enableTls12(Socket socket) {

        // Only SSL sockets are changed; other sockets and null pass through. The enabled list
        // becomes exactly TLSv1.2, so a server without TLS 1.2 fails the handshake and newer
        // versions are not offered.
        if (socket != null && (socket instanceof SSLSocket)) {

            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2"});
        }

        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {

        // Every createSocket overload wraps its result in enableTls12, so no socket from this
        // factory keeps the default protocol list.
        return this.enableTls12(this.internalSSLSocketFactory.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {

        // Cipher suites are delegated unchanged; only the protocol version is restricted.
        return this.internalSSLSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {

        return this.internalSSLSocketFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {

        return this.enableTls12(this.internalSSLSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {

        return this.enableTls12(this.internalSSLSocketFactory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {

        return this.enableTls12(this.internalSSLSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {

        return this.enableTls12(this.internalSSLSocketFactory.createSocket(address, port, localAddress, localPort));
    }
}
