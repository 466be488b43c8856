// Stand-in for the Adjust SDK (adjust-android is not served): records what it is given and sends nothing.
package com.adjust.sdk;

import android.content.Context;

public class Adjust {
    private static final AdjustInstance DEFAULT = new AdjustInstance();

    public static AdjustInstance getDefaultInstance() {
        return DEFAULT;
    }

    public static void setPushToken(String token, Context context) {
        DEFAULT.pushToken = token;
    }
}
