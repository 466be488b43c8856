/*
 * Handles LOAD_DEX_JOB, the job type that app.dex.DexLoader enqueues. It asks the imported
 * support.DexLoader to copy the dex if needed and notifies the local server after a copy. Any
 * exception makes it return RETRY.
 */
package app.dex;

import android.content.Context;

import com.gallarix.core.common.jobs.IJobHandler;
import com.gallarix.core.server.LocalServerService;
import app.logging2.SbmLogger;
import support.DexLoader;
import collections.MapUtils;

import java.util.Map;

public final class LoadDexJob implements IJobHandler {
    /**
     * This type is support.DexLoader from the import, which shadows the same-package class of that
     * name.
     */
    private final DexLoader dexState;
    private final LocalServerService localServer;

    public LoadDexJob(DexLoader dexState, LocalServerService localServer) {
        this.dexState = dexState;
        this.localServer = localServer;
    }

    @Override
    public String getJobHandlerType() {
        return "LOAD_DEX_JOB";
    }

    @Override
    public IJobHandler.JobHandlerResult executeJob(Map<String, Object> params, Context context) {
        try {
            SbmLogger.logInfo("Starting the LoadDexJob, Called by " + MapUtils.get(params, "service_caller", ""));
            // onDexLoaded runs only when copyDexIfNeeded returns true, and a false result still
            // counts as SUCCESS.
            if (this.dexState.copyDexIfNeeded()) {
                this.localServer.onDexLoaded();
            }
            SbmLogger.logInfo("Loaded dex");
            return JobHandlerResult.SUCCESS;
        } catch (Exception e) {
            SbmLogger.logWarningWithException("Could not load dex. Will try later", e);
            return JobHandlerResult.RETRY;
        }
    }
}
