/*
 * Runnable whose run calls a synchronized method that logs a push-bulk reset message, so
 * concurrent runs on one instance are serialized.
 */
package app.push2;

import android.os.Handler;

import com.gallarix.core.common.prefs.DevicePreferences;

import app.logging2.SbmLogger;

public class PushBulkResetter implements Runnable{
    public PushBulkResetter(DevicePreferences prefs, Handler handler) {

    }

    private synchronized void resetPushBulk() {
       SbmLogger.logInfo("resetting push bulk");
    }

    @Override
    public void run() {
        resetPushBulk();
    }
}
