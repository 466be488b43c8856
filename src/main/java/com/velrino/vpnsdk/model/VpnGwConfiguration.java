/*
 * Describes a VPN gateway connection: host, port, expected CN, fingerprint, user, credentials and
 * login parameters. Instances can be sent through Android Parcels. They come either from Builder,
 * which checks host and port and requires every other field, or from CREATOR reading a parcel,
 * which checks nothing. writeToParcel and createFromParcel must keep the same field order: GW,
 * port, CN, fingerprint, user, credentials, loginParameters.
 */
package com.velrino.vpnsdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Patterns;

public class VpnGwConfiguration implements Parcelable, VpnConfiguration {

    public final String GW;
    public final String CN;
    public final String user;
    public final String fingerprint;
    public final int port;
    public final Credentials credentials;
    public final LoginParameters loginParameters;


    public static final Creator<VpnGwConfiguration> CREATOR
            = new Creator<VpnGwConfiguration>() {
        // Reads fields in exactly the order writeToParcel writes them. The constructor, however,
        // takes loginParameters before credentials, which is the reverse of their order in the
        // parcel.
        public VpnGwConfiguration createFromParcel(Parcel in) {
            final String GW = in.readString();
            final int port = in.readInt();
            final String CN = in.readString();
            final String fingerprint = in.readString();
            final String user = in.readString();
            final Credentials credentials = in.readParcelable(Credentials.class.getClassLoader());
            final LoginParameters loginParameters = in.readParcelable(LoginParameters.class.getClassLoader());

            return new VpnGwConfiguration(GW, port, CN, fingerprint, user, loginParameters, credentials);
        }

        public VpnGwConfiguration[] newArray(int size) {
            return new VpnGwConfiguration[size];
        }
    };

    /**
     * Only Builder and CREATOR call this, and it applies no checks of its own.
     */
    private VpnGwConfiguration(String GW, int port, String CN, String fingerprint, String user,
                               LoginParameters loginParameters, Credentials credentials) {
        this.GW = GW;
        this.port = port;
        this.CN = CN;
        this.fingerprint = fingerprint;
        this.user = user;
        this.loginParameters = loginParameters;
        this.credentials = credentials;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GW);
        dest.writeInt(port);
        dest.writeString(CN);
        dest.writeString(fingerprint);
        dest.writeString(user);
        // Swapping these two writes without swapping the two reads in createFromParcel would read
        // each object with the wrong class loader.
        dest.writeParcelable(credentials, 0);
        dest.writeParcelable(loginParameters, 0);
    }

    public static class Builder {
        private String GW;
        /**
         * -1 means "not set", and build() then uses 443. setPort can never store -1 because it
         * rejects anything below 1.
         */
        private int port = -1;

        private String CN;
        private String user;
        private String fingerprint;
        private LoginParameters loginParameters;
        private Credentials credentials;

        public VpnGwConfiguration build() {
            // Port is the only optional field; any other unset field makes build() throw.
            if (GW == null || CN == null || fingerprint == null || user == null
                    || loginParameters == null || credentials == null) {
                throw new IllegalStateException("must set all parameters");
            }

            return new VpnGwConfiguration(GW, port == -1 ? 443 : port, CN, fingerprint, user, loginParameters, credentials);
        }


        public Builder setCn(String cn) {
            this.CN = cn;
            return this;
        }

        public Builder setCredentials(Credentials credentials) {
            this.credentials = credentials;
            return this;
        }

        public Builder setFingerprint(String fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        public Builder setGW(String GW) {
            // 253 characters is the longest a domain name can be as text, so longer input is
            // rejected before pattern matching. A null GW throws NullPointerException here.
            if (GW.length() > 253) {
                throw new IllegalArgumentException("length must not be greater than 253");
            }

            // The host must match Android's IP_ADDRESS pattern or its DOMAIN_NAME pattern. A value
            // such as "bad host" matches neither and throws, leaving the stored GW unchanged.
            boolean flag = Patterns.IP_ADDRESS.matcher(GW).matches();

            if (flag || Patterns.DOMAIN_NAME.matcher(GW).matches()) {
                this.GW = GW;
            } else {
                throw new IllegalArgumentException("doesn't match IP or domain name");
            }

            return this;
        }

        public Builder setLoginParameters(LoginParameters loginParameters) {
            this.loginParameters = loginParameters;
            return this;
        }

        public Builder setPort(int port) {
            // Port 0 and anything above 65535 throw, so a stored port is always a valid TCP/UDP
            // port number.
            if (1 > port || port > 65535) {
                throw new IllegalArgumentException("port must be between 1 and 65535");
            }

            this.port = port;
            return this;
        }

        public Builder setUser(String user) {
            this.user = user;
            return this;
        }
    }
}
