package com.velrino.vpnsdk.core;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.vpnsdk.interfaces.LogListener;

/** Hands the VPN core's log lines on to the SDK log; levels 1 to 5 are error to verbose. */
public class LogHandler implements LogListener {
    private static final String TAG = "VpnCore";

    @Override
    public void onLog(int level, String msg) {
        switch (level) {
            case 1:
                UrlReputationSdk.LogE(TAG, msg);
                break;
            case 2:
                UrlReputationSdk.LogW(TAG, msg);
                break;
            case 3:
                UrlReputationSdk.LogI(TAG, msg);
                break;
            case 4:
                UrlReputationSdk.LogD(TAG, msg);
                break;
            default:
                UrlReputationSdk.LogV(TAG, msg);
        }
    }
}
