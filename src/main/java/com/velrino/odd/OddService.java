/*
 * Bound service that answers one status query by loading the native library and reporting the
 * Magisk result NativeCallbacks holds afterwards. onCreate builds an OnDeviceDetection whose
 * logger and callbacks ignore everything. getStatus clears the shared result slot, loads the
 * library, then reads the slot. The reply Bundle carries an int result (0 Magisk found, 1 not
 * found, 2 error) and a description string.
 */
package com.velrino.odd;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Pair;

public class OddService extends Service {

    private OnDeviceDetection detection;

    private final IOddService.Stub binder = new IOddService.Stub() {

        // Synchronized so the clear, load and read of the static result slot do not interleave
        // between concurrent binder calls to this service.
        @Override
        public synchronized Bundle getStatus() {

            // Once the library is loaded, loading it again cannot produce a fresh result, so later
            // queries report ALREADY_LOADED.
            if (detection.isLoaded()) {
                return createBundle(2, "ALREADY_LOADED");
            }

            // Cleared first so a result left from an earlier event is not mistaken for one from
            // this load.
            NativeCallbacks.clearResult();

            boolean invoked = detection.loadLibrary();
            Pair<NativeCallbacks.RunType, String> result = NativeCallbacks.getResult();

            // Load failure or no stored result gives 2 with a reason. MAGISK_FOUND gives 0 with
            // the native description, and MAGISK_NOT_FOUND gives 1 with a null description.
            if (!invoked) {
                return createBundle(2, "INVOCATION_FAILED");
            } else if (result == null) {
                return createBundle(2, "NO_RESULT");
            } else if (result.first == NativeCallbacks.RunType.MAGISK_FOUND) {
                return createBundle(0, result.second);
            } else if (result.first == NativeCallbacks.RunType.MAGISK_NOT_FOUND) {
                return createBundle(1, null);
            } else {
                return createBundle(2, "UNKNOWN_TYPE");
            }
        }
    };

    /**
     * Both keys are always written, so for result 1 description is present but null.
     */
    private static Bundle createBundle(int result, String description) {
        Bundle bundle = new Bundle();
        bundle.putInt("result", result);
        bundle.putString("description", description);
        return bundle;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();
        // Logger and callbacks are no-ops because the service only needs the load and the stored
        // result. Constructing OnDeviceDetection also registers them as the process-wide
        // NativeCallbacks listeners.
        detection = new OnDeviceDetection(context, new DetectionLogger() {

            @Override
            public void debug(String msg) {
            }

            @Override public void logException(String msg, Throwable e) {
            }

            @Override
            public void error(String msg) {
            }

            @Override
            public void info(String msg) {
            }

            @Override
            public void warning(String msg) {
            }
        }, new DetectionCallbacks() {

            @Override
            public void onInitFailed() {
            }

            @Override
            public void onEmulatorDetected(NativeCallbacks.AntiEmulationException e) {
            }

            @Override
            public void onRuleUpdateFailed(YaraRuleFile file, String version) {
            }

            @Override
            public void onRunType(NativeCallbacks.RunType runType) {
            }
        });
    }
}
