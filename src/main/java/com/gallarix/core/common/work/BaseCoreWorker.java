/*
 * Base for workers that take their dependencies from the core component: a subclass calls
 * getWorkerComponent to get a WorkerComponent built around itself and inject from it.
 */
package com.gallarix.core.common.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.di3.CoreComponentHolder;
import workers.WorkerComponent;
import workers.WorkerModule;

public abstract class BaseCoreWorker extends BaseWorker {

    public BaseCoreWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    protected WorkerComponent getWorkerComponent() {
        // Marks the worker as injected before building the component, so a second call throws
        // through setComponentWasCreated.
        setComponentWasCreated();
        return CoreComponentHolder.getCoreComponent().workerComponent(new WorkerModule(this));
    }
}
