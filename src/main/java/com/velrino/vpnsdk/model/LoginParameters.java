/*
 * Parcelable set of client and device identifiers. Client name, version and build, plus device id,
 * MAC and Wi-Fi address, are stored at construction. OS name, OS version and device model and type
 * are read from android.os.Build on each call, so they are never parcelled. writeToParcel and
 * CREATOR must keep the same six-string order, which matches the constructor's parameter order.
 */
package com.velrino.vpnsdk.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class LoginParameters  implements Parcelable {
    private final String client_version;
    private final String client_name;
    private final String client_build;

    private final String mac_addr;
    private final String wifi_addr;
    private final String device_id;

    public String getClientVersion() {
        return client_version;
    }

    public String getClientName() {
        return client_name;
    }

    public String getClientBuild() {
        return client_build;
    }

    public String getMacAddr() {
        return mac_addr;
    }

    public String getWifiAddr() {
        return wifi_addr;
    }

    public String getDeviceId() {
        return device_id;
    }

    /**
     * The parameter order is name, version, build, device id, MAC, then Wi-Fi, which differs from
     * the field declaration order. CREATOR relies on this order when it reads the parcel.
     */
    public LoginParameters(String client_name, String client_version, String client_build, String deviceId, String macAddr, String wifiAddr) {
        this.client_name = client_name;
        this.client_version = client_version;
        this.client_build = client_build;

        this.device_id = deviceId;
        this.mac_addr = macAddr;
        this.wifi_addr = wifiAddr;
    }

    public String getOsName() {
        return "Android";
    }

    /**
     * Returns the API level as text, for example "33" on an API 33 device, not the release name.
     */
    public String getOsVersion() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * Build.DEVICE differs from getDeviceName and getDeviceTypeExtended, which both return
     * Build.MODEL.
     */
    public String getDeviceType() {
        return Build.DEVICE;
    }

    public String getDeviceTypeExtended() {
        return Build.MODEL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay name, version, build, device id, MAC, Wi-Fi, so createFromParcel
        // hands each value to the matching constructor parameter.
        dest.writeString(client_name);
        dest.writeString(client_version);
        dest.writeString(client_build);

        dest.writeString(device_id);
        dest.writeString(mac_addr);
        dest.writeString(wifi_addr);
    }

    public static final Parcelable.Creator<LoginParameters> CREATOR = new Parcelable.Creator<LoginParameters>() {
        @Override
        public LoginParameters createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the six reads fill the parameters in the
            // order they were written.
            return new LoginParameters(source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString());
        }

        @Override
        public LoginParameters[] newArray(int size) {
            return new LoginParameters[size];
        }
    };
}
