package com.velrino.vpnsdk.utils;

import android.content.Context;

/** Keeps the application context of the process for the SDK. */
public final class ContextHolder {
    private static volatile Context context;

    private ContextHolder() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }
}
