/*
 * Adapts VpnCallbacks onto a VpnEventListener and forwards only three callbacks: a trust request
 * reports onTrustFailed and is refused, and both upgrade and disconnect notices report a
 * disconnect with reason MitmMitigation. Every other callback answers with a fixed value: the
 * policy is accepted; the challenge response, signature and certificate are empty arrays; a new
 * certificate gets null; realm changes and socket protection get false.
 */
package com.velrino.vpnsdk.core;

import com.velrino.vpnsdk.interfaces.VpnCallbacks;
import com.velrino.vpnsdk.interfaces.VpnEventListener;
import com.velrino.vpnsdk.interfaces.VpnEventListener.DisconnectReason;
import com.velrino.vpnsdk.model.AuthRealm;
import com.velrino.vpnsdk.model.CccStatus;
import com.velrino.vpnsdk.model.CertificateResult;
import com.velrino.vpnsdk.model.VerifyResult;

import java.util.ArrayList;

public class EventWrapper implements VpnCallbacks {
    private final VpnEventListener listener;

    public EventWrapper(VpnEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean policy_cb(boolean compulsory, boolean autologin_allowed, int epo_attesting, int epo_forcing) {
        return true;
    }

    @Override
    public char[] challenge_response_cb(String msg, int echo) {
        return new char[0];
    }

    @Override
    public byte[] sign_msg_cb(byte[] digest) {
        return new byte[0];
    }

    @Override
    public byte[] get_cert_cb() {
        return new byte[0];
    }

    @Override
    public String newCertificate(CertificateResult cr) {
        return null;
    }

    @Override
    public boolean askForTrust(VerifyResult vr) {
        listener.onTrustFailed();
        // The listener is told, but the answer is false regardless, so trust is never granted
        // through this wrapper.
        return false;
    }

    @Override
    public boolean realms_changed_cb(CccStatus status, String msg, ArrayList<AuthRealm> realms) {
        return false;
    }

    @Override
    public void upgrade_cb(int is_new, String uri, String upgrade_notice) {
        // The upgrade arguments are dropped; the listener sees this exactly like
        // disconnected_cb().
        listener.onDisconnected(DisconnectReason.MitmMitigation);
    }

    @Override
    public void disconnected_cb() {
        listener.onDisconnected(DisconnectReason.MitmMitigation);
    }

    @Override
    public boolean protectSocket(int socket) {
        return false;
    }
}
