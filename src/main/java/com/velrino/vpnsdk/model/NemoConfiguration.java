/*
 * Holds one server connection profile. It covers the host and its resolved IP, port, certificate
 * name, fingerprint, CA certificate, tunnel type, user and legacy auth method. It also holds an
 * optional realm map with its hash and selection, a certificate id, a TCP timeout and a Wi-Fi-only
 * flag. Instances come only from Builder, whose build checks the required fields; Builder(other)
 * copies a profile so a few values can be changed. equals and hashCode use every field except ip
 * and legacyAuthMethod, so two profiles that differ only there count as equal.
 */
package com.velrino.vpnsdk.model;

import android.util.Patterns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

public class NemoConfiguration {
    /**
     * Optional in a profile; build accepts a null value.
     */
    public enum LegacyAuthMethod {
        UserPassword, CertificateFile, CertificateToken, SecurID, SecurIdPinpad, SecurIdKeyfob, Challenge
    }

    private final String host;
    /**
     * Set by Builder.setHost: an IPv4 literal is kept as given, and any other host string is
     * resolved once at that call.
     */
    private final String ip;
    private final int port;
    private final String CN;
    private final String fingerprint;
    private final String CaCert;
    private final NemoTunnelType tunnelType;
    private final String user;
    private final LegacyAuthMethod legacyAuthMethod;
    private final Map<String, AuthRealm> authRealms;
    private final String selectedRealm;
    private final String realmsHash;
    private final String certId;
    /**
     * Stays -1 unless setTcpTimeout was called, because Builder starts it there.
     */
    private final int tcpTimeout;
    private final boolean wifiOnly;

    @Override
    public boolean equals(final Object o) {
        // Required fields are compared directly because build guarantees they are non-null.
        // Optional fields use null-safe checks.
        if (o instanceof NemoConfiguration) {
            final NemoConfiguration other = (NemoConfiguration) o;
            return (host.equals(other.host) &&
                    port == other.port &&
                    CN.equals(other.CN) &&
                    fingerprint.equals(other.fingerprint) &&
                    CaCert.equals(other.CaCert) &&
                    tunnelType == other.tunnelType &&
                    user.equals(other.user) &&
                    tcpTimeout == other.tcpTimeout &&
                    wifiOnly == other.wifiOnly &&
                    (authRealms != null ? authRealms.equals(other.authRealms) : other.authRealms == null) &&
                    (selectedRealm != null ? selectedRealm.equals(other.selectedRealm) : other.selectedRealm == null) &&
                    (realmsHash != null ? realmsHash.equals(other.realmsHash) : other.realmsHash == null) &&
                    (certId != null ? certId.equals(other.certId) : other.certId == null));
        } else {
            // Any other type falls through to the Object identity check, which is false here.
            return super.equals(o);
        }
    }

    public String getAddress() {
        return ip;
    }

    public Map<String, AuthRealm> getAuthRealms() {
        return authRealms;
    }

    public String getCN() {
        return CN;
    }

    public String getCaCert() {
        return CaCert;
    }

    public String getCertId() { return certId; }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getHost() {
        return host;
    }

    public LegacyAuthMethod getLegacyAuthMethod() {
        return legacyAuthMethod;
    }

    public int getPort() {
        return port;
    }

    public String getRealmsHash() {
        return realmsHash;
    }

    public String getSelectedRealm() {
        return selectedRealm;
    }

    public int getTcpTimeout() {
        return tcpTimeout;
    }

    public NemoTunnelType getTunnelType() {
        return tunnelType;
    }

    public String getUser() {
        return user;
    }

    @Override
    public int hashCode() {
        // Each field's hash is multiplied by 11 and summed over the same fields equals compares,
        // so equal profiles get equal hashes; int overflow simply wraps. For example, wifiOnly
        // true, port 443 and timeout -1 contribute 11 + 4873 - 11.
        return 23 + host.hashCode() * 11
                + port * 11
                + CN.hashCode() * 11
                + fingerprint.hashCode() * 11
                + CaCert.hashCode() * 11
                + tunnelType.hashCode() * 11
                + user.hashCode() * 11
                + tcpTimeout * 11
                + (wifiOnly ? 11 : 0)
                + (authRealms != null ? authRealms.hashCode() * 11 : 0)
                + (selectedRealm != null ? selectedRealm.hashCode() * 11 : 0)
                + (realmsHash != null ? realmsHash.hashCode() * 11 : 0)
                + (certId != null ? certId.hashCode() * 11 : 0);
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    /**
     * Private, so Builder.build is the only way to make an instance, and it runs after that
     * method's null checks.
     */
    private NemoConfiguration(final String host,
                              final String ip,
                              final int port,
                              final String CN,
                              final String fingerprint,
                              final String CaCert,
                              final NemoTunnelType nemoTunnelType,
                              final String user,
                              final LegacyAuthMethod legacyAuthMethod,
                              final Map<String, AuthRealm> authRealms,
                              final String selectedRealm,
                              final String realmsHash,
                              final String certId,
                              final int tcpTimeout,
                              final boolean wifiOnly
    ) {
        this.host = host;
        this.ip = ip;
        this.port = port;
        this.CN = CN;
        this.fingerprint = fingerprint;
        this.CaCert = CaCert;
        this.tunnelType = nemoTunnelType;
        this.user = user;
        this.legacyAuthMethod = legacyAuthMethod;
        this.authRealms = authRealms;
        this.selectedRealm = selectedRealm;
        this.realmsHash = realmsHash;
        this.certId = certId;
        this.tcpTimeout = tcpTimeout;
        this.wifiOnly = wifiOnly;
    }

    /**
     * Mutable collector of profile values, with no synchronization.
     */
    public static class Builder {
        private String host;
        private String ip;
        private int port;
        private String CN;
        private String fingerprint;
        private String CaCert;
        private NemoTunnelType tunnelType;
        private String user;
        private LegacyAuthMethod legacyAuthMethod;
        private Map<String, AuthRealm> authRealms;
        private String selectedRealm;
        private String realmsHash;
        private String certId;
        private int tcpTimeout;
        private boolean wifiOnly;

        /**
         * Port 0 marks an unset port, which build rejects. Timeout -1 marks an unset timeout,
         * which build accepts.
         */
        public Builder() {
            port = 0;
            tcpTimeout = -1;
        }

        /**
         * Checks the required fields in a fixed order and throws on the first missing one, so the
         * message names only that field. ip, legacyAuthMethod, certId, the timeout and wifiOnly
         * are not checked here.
         */
        public NemoConfiguration build() {
            if (host == null)
                throw new IllegalArgumentException("host cannot be null");
            // Only the unset value 0 can fail here, since setPort rejects anything outside 1 to
            // 65535.
            if (port == 0)
                throw new IllegalArgumentException("port must be between 1 and 65635");
            if (CN == null)
                throw new IllegalArgumentException("CN cannot be null");
            if (fingerprint == null)
                throw new IllegalArgumentException("fingerprint cannot be null");
            if (CaCert == null)
                throw new IllegalArgumentException("CA certificate cannot be null");
            if (tunnelType == null)
                throw new IllegalArgumentException("tunnel type cannot be null");
            if (user == null)
                throw new IllegalArgumentException("user name cannot be null");
            // AuthRealms, realms hash and selected realm can be null

            return new NemoConfiguration(
                    host,
                    ip,
                    port,
                    CN,
                    fingerprint,
                    CaCert,
                    tunnelType,
                    user,
                    legacyAuthMethod,
                    authRealms,
                    selectedRealm,
                    realmsHash,
                    certId,
                    tcpTimeout,
                    wifiOnly);
        }

        /**
         * The selected realm must be a key of the map; otherwise IllegalArgumentException is
         * thrown and nothing is stored. A null map throws NullPointerException. The map is stored
         * as passed, so later changes to it show in the built profile.
         */
        public Builder setAuthRealms(final Map<String, AuthRealm> authRealms, final String realmsHash, final String selectedRealm) {
            if (authRealms.containsKey(selectedRealm)) {
                this.authRealms = authRealms;
                this.selectedRealm = selectedRealm;
                this.realmsHash = realmsHash;
                return this;
            } else {
                throw new IllegalArgumentException("selected realm must be in the map");
            }
        }

        public Builder setCN(final String CN) {
            this.CN = CN;
            return this;
        }

        public Builder setCaCert(final String CaCert) {
            this.CaCert = CaCert;
            return this;
        }

        public Builder setCertId(final String certId) {
            this.certId = certId;
            return this;
        }

        public Builder setFingerprint(final String fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        /**
         * Patterns.IP_ADDRESS matches IPv4 text, which is used as the address directly. Any other
         * string goes to InetAddress.getByName, which may block on a DNS lookup. If that throws
         * UnknownHostException, host is already set but ip keeps its earlier value. A null host
         * throws before either field changes.
         */
        public Builder setHost(final String host) throws UnknownHostException {
            this.host = host;
            if (!Patterns.IP_ADDRESS.matcher(host).matches()) {
                ip = InetAddress.getByName(host).getHostAddress();
            } else {
                ip = host;
            }
            return this;
        }

        public Builder setLegacyAuthMethod(final LegacyAuthMethod legacyAuthMethod) {
            this.legacyAuthMethod = legacyAuthMethod;
            return this;
        }

        /**
         * Accepts 1 to 65535 inclusive; 0 or 65536 throws.
         */
        public Builder setPort(final int port) {
            if (port < 1 || port > 65535)
                throw new IllegalArgumentException("port must be between 1 and 65635");
            this.port = port;
            return this;
        }

        /**
         * No range check, so any int passes through to the profile unchanged.
         */
        public Builder setTcpTimeout(final int tcpTimeout) {
            this.tcpTimeout = tcpTimeout;
            return this;
        }

        public Builder setTunnelType(final NemoTunnelType tunnelType) {
            this.tunnelType = tunnelType;
            return this;
        }

        public Builder setUser(final String user) {
            this.user = user;
            return this;
        }


        /**
         * Returns void, unlike the other setters, so it cannot be chained and must be called as a
         * separate statement.
         */
        public void setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
        }

        /**
         * Copies every field, including ip, so the new profile keeps the old resolved address
         * unless setHost is called again. The realm map is shared, not duplicated.
         */
        public Builder(final NemoConfiguration other) {
            host = other.getHost();
            ip = other.getAddress();
            port = other.getPort();
            CN = other.getCN();
            fingerprint = other.getFingerprint();
            CaCert = other.getCaCert();
            tunnelType = other.getTunnelType();
            user = other.getUser();
            legacyAuthMethod = other.getLegacyAuthMethod();
            authRealms = other.getAuthRealms();
            selectedRealm = other.getSelectedRealm();
            realmsHash = other.getRealmsHash();
            certId = other.getCertId();
            tcpTimeout = other.getTcpTimeout();
            wifiOnly = other.isWifiOnly();
        }
    }
}
