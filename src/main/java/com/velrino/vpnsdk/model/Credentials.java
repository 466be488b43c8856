/*
 * Parcelable pair of a credential kind, password or certificate, and its raw bytes. writeToParcel
 * writes the enum name, the byte count, then the bytes, and CREATOR reads them back in that same
 * order.
 */
package com.velrino.vpnsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Credentials implements Parcelable {
    public final Type type;
    public final byte[] data;

    Credentials(Type type, byte[] data) {
        this.type = type;
        this.data = data;
    }
    Credentials(Type type, String dataString) {
        this.type = type;
        // Encodes with the platform default charset. A null string throws NullPointerException.
        data = dataString.getBytes();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.toString());
        // The explicit count lets createFromParcel allocate an array of the right size, since
        // readByteArray fills an array that already exists.
        dest.writeInt(data.length);
        dest.writeByteArray(data);
    }

    public static final Parcelable.Creator<Credentials> CREATOR = new Creator<Credentials>() {
        @Override
        public Credentials createFromParcel(Parcel source) {
            // valueOf throws IllegalArgumentException if the stored name is neither PASSWORD nor
            // CERTIFICATE.
            Type type = Type.valueOf(source.readString());
            int dataLength = source.readInt();
            byte[] data = new byte[dataLength];
            source.readByteArray(data);
            return new Credentials(type, data);
        }

        @Override
        public Credentials[] newArray(int size) {
            return new Credentials[size];
        }
    };

    public enum Type {
        PASSWORD, CERTIFICATE
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
