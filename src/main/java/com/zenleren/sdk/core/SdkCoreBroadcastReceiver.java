package com.zenleren.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sdk.core.SdkCore;

/**
 * A {@link BroadcastReceiver} that shuts the SDK core down when it receives the shutdown broadcast.
 */
public class SdkCoreBroadcastReceiver extends BroadcastReceiver {

    /**
     * Only this exact action string triggers a shutdown; any other action delivered here is
     * ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.zenleren.sdk.core.SdkCore:shutdown")) {
            SdkCore.getInstance().shutdown();
        }
    }
}
