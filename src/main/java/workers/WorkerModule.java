package workers;

import androidx.work.ListenableWorker;

import dagger.Module;
import dagger.Provides;

/**
 * Binds the worker that asked for a component (BaseCoreWorker, the legacy work_manager BaseWorker
 * and BaseSdkWorker all hand themselves in) into its child graph.
 */
@Module
public class WorkerModule {

    private final ListenableWorker worker;

    public WorkerModule(ListenableWorker worker) {
        this.worker = worker;
    }

    @Provides
    public ListenableWorker provideWorker() {
        return worker;
    }
}
