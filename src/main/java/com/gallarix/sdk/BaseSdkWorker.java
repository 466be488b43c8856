package com.gallarix.sdk;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.di.SdkPolicyDownloadSubcomponent;

import com.gallarix.core.common.work.BaseWorker;

import workers.WorkerModule;

/**
 * base worker class to be used by workers that requires access to SDK internal components
 */

public abstract class BaseSdkWorker extends BaseWorker {

    /**
     * Hands the worker parameters to BaseWorker unchanged; this class adds only access to the SDK
     * dependency graph.
     */
    public BaseSdkWorker(Context context, WorkerParameters params) {
        super(context, params);

    }

    /**
     * Returns null when no GallaRixClient exists yet, so callers must check before using the
     * subcomponent. The worker is marked as created only when a client is found.
     */
    protected SdkPolicyDownloadSubcomponent runSdkTask() {
        GallaRixClient gallaRixClient = GallaRixClient.getInstance();
        if (gallaRixClient != null) {
            setComponentWasCreated();
            return gallaRixClient.getDaggerComponent().createPolicyDownloadSubcomponent(new WorkerModule(this));
        }

        return null;
    }

}
