package com.gallarix.sdk.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import toggle.Switchable;

/**
 * The VPN mitigation state MitmScheduler reads: "checked" while MITM reports are to be checked
 * against the VPN, "enabled" while traffic goes through a VPN (which masks the attacks it finds).
 */
public class SdkVpnState implements Switchable {

    private final Context context;
    private volatile boolean checked;

    public SdkVpnState(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        checked = isChecked;
    }

    @Override
    public boolean isEnabled() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
