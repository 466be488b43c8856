/*
 * Declares the hooks a host app implements to answer an SDK session: challenge prompts,
 * certificate supply and signing, policy and realm-change decisions, trust questions, upgrade
 * notices, disconnect notices, and protecting a socket given by its file descriptor.
 */
package com.velrino.vpnsdk.interfaces;

import com.velrino.vpnsdk.model.AuthRealm;
import com.velrino.vpnsdk.model.CccStatus;
import com.velrino.vpnsdk.model.CertificateResult;
import com.velrino.vpnsdk.model.VerifyResult;

import java.util.ArrayList;

public interface VpnCallbacks {
    char[] challenge_response_cb(String prompt, int size);

    void disconnected_cb();

    byte[] get_cert_cb();

    String newCertificate(CertificateResult certificate);

    boolean policy_cb(boolean srSaasPolicy, boolean srSaasEnable, int actualRemaining, int itemRemaining);

    boolean protectSocket(int fd);

    boolean realms_changed_cb(CccStatus status, String certHash, ArrayList<AuthRealm> newRealms);

    byte[] sign_msg_cb(byte[] msg);

    void upgrade_cb(int version_int, String url, String readable_version);

    boolean askForTrust(VerifyResult verifyResult);
}
