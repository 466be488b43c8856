package startup;

import android.content.Context;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

/**
 * Starts, at launch, the library services that androidx.startup's InitializationProvider starts in
 * a merged manifest: WorkManager, which the SDK's background work is scheduled on. A component that
 * is already initialized is not initialized again.
 */
public class ServiceInitializer {
    private final Context context;

    public ServiceInitializer(Context context) {
        this.context = context;
    }

    public void init() {
        AppInitializer.getInstance(context).initializeComponent(WorkManagerInitializer.class);
    }
}
