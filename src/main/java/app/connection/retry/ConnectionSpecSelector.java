/*
 * Picks TLS connection specs in list order for successive handshake attempts and decides whether a
 * failed handshake may be retried with a later spec. configureSecureSocket applies the first
 * compatible spec from nextModeIndex onward, moves the index past it and records whether another
 * compatible spec remains. shouldRetry reads that record and sets the fallback flag, which the
 * next configureSecureSocket passes to apply. State carries across calls, so the sequence
 * configure, shouldRetry, configure walks down the list one compatible spec at a time.
 */
package app.connection.retry;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

import app.internal.InternalApi;
import okhttp3.ConnectionSpec;

public final class ConnectionSpecSelector {
    private final List<ConnectionSpec> connectionSpecs;

    /**
     * Index of the first spec the next configureSecureSocket call will consider; it starts at 0
     * and only moves forward.
     */
    private int nextModeIndex = 0;

    /**
     * Recomputed on each successful configureSecureSocket: true when some spec after the one just
     * applied is compatible with the socket.
     */
    private boolean fallbackPossible;

    /**
     * Starts false and is set true by the first shouldRetry call; nothing here resets it.
     */
    private boolean fallback;

    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    /**
     * Scans from nextModeIndex for the first compatible spec. With specs [A, B, C], nextModeIndex
     * 0 and A incompatible, B is applied and nextModeIndex becomes 2. When no spec remains, it
     * throws UnknownServiceException, which lists the fallback flag, the specs and the socket's
     * enabled protocols.
     */
    public ConnectionSpec configureSecureSocket(SSLSocket sslSocket) throws UnknownServiceException {
        ConnectionSpec tlsConfiguration = null;
        int modeIndex;
        for(modeIndex = this.nextModeIndex; modeIndex < this.connectionSpecs.size(); ++modeIndex) {
            ConnectionSpec currTlsConfiguration = this.connectionSpecs.get(modeIndex);
            if (currTlsConfiguration.isCompatible(sslSocket)) {
                tlsConfiguration = currTlsConfiguration;
                this.nextModeIndex = (modeIndex + 1);
                break;
            }
        }

        if (tlsConfiguration == null) {
            throw new UnknownServiceException("Unable to find acceptable protocols. isFallback=" + this.fallback + ", modes=" + this.connectionSpecs + ", supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols()));
        } else {
            // Runs after nextModeIndex has moved, so only specs after the chosen one count as
            // possible fallbacks.
            this.fallbackPossible = this.isFallbackPossible(sslSocket);
            InternalApi.instance.apply(tlsConfiguration, sslSocket, this.fallback);
            return tlsConfiguration;
        }
    }

    /**
     * Answers true only for an SSLException that none of the earlier branches caught.
     * SSLHandshakeException and SSLProtocolException are themselves SSLExceptions, so the final
     * test reduces to instanceof SSLException.
     */
    public boolean shouldRetry(IOException e) {
        // Set before any check, so even a false answer marks a later configureSecureSocket as a
        // fallback attempt.
        this.fallback = true;
        if (!this.fallbackPossible) {
            return false;
        } else if (e instanceof ProtocolException) {
            return false;
        } else if (e instanceof InterruptedIOException) {
            return false;
        } else if (e instanceof SSLHandshakeException && e.getCause() instanceof CertificateException) {
            return false;
        } else if (e instanceof SSLPeerUnverifiedException) {
            return false;
        } else {
            boolean retry;
            retry = (e instanceof SSLHandshakeException) || (e instanceof SSLProtocolException) || e instanceof SSLException;

            return retry;
        }
    }

    private boolean isFallbackPossible(SSLSocket socket) {
        for(int i = this.nextModeIndex; i < this.connectionSpecs.size(); ++i) {
            ConnectionSpec connectionSpec = this.connectionSpecs.get(i);
            if (connectionSpec.isCompatible(socket)) {
                return true;
            }
        }
        return false;
    }
}
