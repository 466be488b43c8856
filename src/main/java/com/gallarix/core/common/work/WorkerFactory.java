/*
 * Creates BaseWorker subclasses by reflection for use outside WorkManager, calling each class's
 * (Context, WorkerParameters) constructor with the stored context and one shared, mostly empty
 * WorkerParameters.
 */
package com.gallarix.core.common.work;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.work.WorkerParameters;

import java.util.Collections;

import app.logging2.SbmLogger;

public class WorkerFactory {

    // Empty parameters for workers that are created outside of WorkManager
    @SuppressLint("RestrictedApi")
    private final WorkerParameters workerParameters = new WorkerParameters(null, null,
            Collections.emptySet(), null, 0, null, null, null, null, null);

    private final Context context;

    public WorkerFactory(Context context) {
        this.context = context;
    }

    <T extends BaseWorker> T createWorker(Class<T> tClass) {
        T instance;

        try {
            // The class must declare a constructor taking exactly Context and WorkerParameters; a
            // missing, inaccessible or throwing constructor ends up in the catch below.
            instance = tClass.getDeclaredConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, workerParameters);

            return instance;
        } catch (Throwable t) {
            SbmLogger.logErrorWithException("Failed to instantiate the following worker with reflection: " +
                    tClass.getName(), t);
        }

        // Callers get null when construction failed, after the error was logged.
        return null;
    }
}
