/*
 * Turns the VPN engine's asynchronous setup into a blocking connect. connect starts the
 * OvpnEvaluator on its own thread and waits on tunnelReady until establish hands over a tunnel
 * configuration or an error status arrives. establish then waits on resultReady until setResult
 * supplies the value it returns to the engine. Socket protection, signing and certificates are
 * forwarded to the VpnCallbacks, and log text goes to the LogListener or the SDK logger.
 */
package app.vpn;

import android.os.ConditionVariable;
import android.util.Base64;
import android.util.Log;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.vpnsdk.interfaces.LogListener;
import com.velrino.vpnsdk.interfaces.VpnCallbacks;
import com.velrino.vpnsdk.model.TunnelConfiguration;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import net.openvpn.openvpn.ClientAPI_Event;
import net.openvpn.openvpn.ClientAPI_ExternalPKICertRequest;
import net.openvpn.openvpn.ClientAPI_ExternalPKISignRequest;
import net.openvpn.openvpn.ClientAPI_LogInfo;
import net.openvpn.openvpn.ClientAPI_Status;

public class OvpnFacade implements OvpnEvaluator.Listener, TunnelConfigBuilder.Establisher {
    private final OvpnEvaluator client;
    /**
     * Opened when connect may return: by establish with a configuration, or by an error status
     * with none.
     */
    private final ConditionVariable tunnelReady = new ConditionVariable();
    /**
     * Opened by setResult; establish blocks on it so the engine waits for the caller's verdict on
     * the tunnel.
     */
    private final ConditionVariable resultReady = new ConditionVariable();
    private VpnCallbacks callbacks;
    private LogListener logListener;
    private TunnelConfiguration tunnelConfig;
    private int result;
    /**
     * True from connect until establish returns or an error status arrives; it decides whether an
     * error ends a pending connect or reports a disconnect.
     */
    private boolean connectPending;

    public OvpnFacade(OvpnEvaluator client) {
        this.client = client;
    }

    @Override
    public boolean protectSocket(int i) {
        if (callbacks != null) {
            return callbacks.protectSocket(i);
        } else {
            UrlReputationSdk.LogE("OvpnFacade", "VpnCallbacks is null!");
            return false;
        }
    }

    @Override
    public void onLog(ClientAPI_LogInfo info) {
        if ( logListener != null ) {
            logListener.onLog(Log.DEBUG, "OvpnFacade: " + info.getText());
        } else {
            UrlReputationSdk.LogD("OvpnFacade", info.getText());
        }
    }

    @Override
    public void onStatus(ClientAPI_Status status) {
        if (status.getError()) {
            // During connect, an error clears the configuration and releases the waiting caller,
            // so connect returns null instead of blocking forever.
            if (connectPending) {
                connectPending = false;
                tunnelConfig = null;
                tunnelReady.open();
            } else {
                if (callbacks != null) {
                    callbacks.disconnected_cb();
                } else {
                    UrlReputationSdk.LogE("OvpnFacade", "callbacks are null, unhandled error!");
                }
            }
        }
    }

    @Override
    public void onEvent(ClientAPI_Event event) {
        if (logListener != null) {
            logListener.onLog(Log.DEBUG, "OvpnFacade: " + event.getName());
        } else {
            UrlReputationSdk.LogD("OvpnFacade", event.getName());
        }
    }

    @Override
    public void signData(ClientAPI_ExternalPKISignRequest req) {
        byte signBytes[] = callbacks.sign_msg_cb(req.getData().getBytes());
        req.setSig(new String(signBytes));
    }

    @Override
    public void provideCert(ClientAPI_ExternalPKICertRequest req) {
        byte certBytes[] = callbacks.get_cert_cb();

        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // The bytes may hold several certificates: index 0 becomes the leaf and the rest, in
            // order, form the chain; with three, indices 1 and 2 are concatenated, and with one
            // the chain is empty.
            Collection c = factory.generateCertificates(new ByteArrayInputStream(certBytes));
            Certificate[] certificates = (Certificate[]) c.toArray(new Certificate[0]);
            req.setCert(toPem(certificates[0]));

            StringBuilder chain = new StringBuilder();
            for (int i = 1; i < certificates.length; ++i) {
                chain.append(toPem(certificates[i]));
            }
            req.setSupportingChain(chain.toString());
        } catch (CertificateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Base64.DEFAULT wraps lines and ends with a newline, so the END marker starts on its own
     * line.
     */
    private static String toPem(Certificate cert) throws CertificateException {
        return "-----BEGIN CERTIFICATE-----\n"
                + Base64.encodeToString(cert.getEncoded(), Base64.DEFAULT)
                + "-----END CERTIFICATE-----\n";
    }

    @Override
    public boolean isAutoReconnect() {
        return false;
    }

    @Override
    public OvpnEvaluator.TunnelBuilder createTunnelBuilder() {
        return new TunnelConfigBuilder(this);
    }

    /**
     * Runs on the engine's thread: publishes the configuration, releases connect, then holds the
     * engine until setResult is called.
     */
    @Override
    public int establish(TunnelConfiguration t) {
        tunnelConfig = t;
        tunnelReady.open();

        // Wait for ovpn library result.
        resultReady.block();
        connectPending = false;
        return result;
    }

    public TunnelConfiguration connect(VpnCallbacks callbacks, LogListener listener) {
        // Both gates are closed before the thread starts so that an open state left by a previous
        // run cannot release this connect or establish early.
        tunnelReady.close();
        resultReady.close();
        connectPending = true;
        this.callbacks = callbacks;
        logListener = listener;

        client.setListener(this);
        new Thread(client).start();
        // Wait for tun config.
        tunnelReady.block();
        return tunnelConfig;
    }

    public void stop() {
        client.stop();
    }

    public void setResult(int res) {
        result = res;
        resultReady.open();
    }
}
