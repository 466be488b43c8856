/*
 * Parcelable set of OpenVPN connection settings: server, port, PEM text for the CA, certificate,
 * key and TLS material, and a settings string. The public constructor normalizes each PEM text by
 * wrapping its lines and then removing blank lines. The parcel constructor restores the already
 * normalized values without repeating that step. writeToParcel and the parcel constructor must
 * keep the same field order.
 */
package com.velrino.vpnsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrino.vpnsdk.utils.PemUtils;

public class OvpnParameters implements Parcelable{
    public final String server;
    public final int port;
    public final String ca;
    public final String cert;
    public final String key;
    public final String tls;
    public final String settings;

    public OvpnParameters(final String server,
                          final int port,
                          final String ca,
                          final String cert,
                          final String key,
                          final String tls,
                          final String settings) {
        this.server = server;
        this.port = port;
        // Lines are wrapped first, and blank lines are then removed from the wrapped result.
        this.ca = PemUtils.removeBlankLines(PemUtils.wrapPemLines(ca));
        this.cert = PemUtils.removeBlankLines(PemUtils.wrapPemLines(cert));
        this.key = PemUtils.removeBlankLines(PemUtils.wrapPemLines(key));
        this.tls = PemUtils.removeBlankLines(PemUtils.wrapPemLines(tls));
        // Stored as given, with no PEM processing.
        this.settings = settings;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(server);
        dest.writeInt(port);
        dest.writeString(ca);
        dest.writeString(cert);
        dest.writeString(key);
        dest.writeString(tls);
        dest.writeString(settings);
    }

    /**
     * Reads in the exact write order: server, port, the four PEM fields, then settings. Any
     * mismatch would shift values into the wrong fields.
     */
    protected OvpnParameters(Parcel in) {
        this.server = in.readString();
        this.port = in.readInt();
        this.ca = in.readString();
        this.cert = in.readString();
        this.key = in.readString();
        this.tls = in.readString();
        this.settings = in.readString();
    }

    public static final Creator<OvpnParameters> CREATOR = new Creator<OvpnParameters>() {
        @Override
        public OvpnParameters createFromParcel(Parcel in) {
            return new OvpnParameters(in);
        }

        @Override
        public OvpnParameters[] newArray(int size) {
            return new OvpnParameters[size];
        }
    };
}
