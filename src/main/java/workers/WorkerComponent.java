package workers;

import com.gallarix.core.app_processor.AppAnalysisWorker;
import com.gallarix.core.app_processor.AppListProcessorWorker;
import com.gallarix.core.app_processor.ExpressAppAnalysisWorker;
import com.gallarix.core.app_processor.FastAnalysisWorker;
import com.gallarix.core.common.work_manager.worker.BaseWorker;
import com.gallarix.core.components.work_manager.worker.ConnectivityChangeWorker;
import com.gallarix.core.device.properties.DevicePropertiesWorker;
import com.gallarix.core.mitm.MitmDetectionWorker;
import com.gallarix.core.root.RootDetectionWorker;

import dagger.Subcomponent;

/**
 * Child graph of CoreComponent that fills the core workers' members; one per worker instance
 * (CoreComponent.workerComponent(new WorkerModule(worker))).
 */
@Subcomponent(modules = { WorkerModule.class })
public interface WorkerComponent {

    void inject(ConnectivityChangeWorker worker);

    void injectAppListProcessorWorker(AppListProcessorWorker worker);

    void injectAppAnalysisWorker(AppAnalysisWorker worker);

    void inject(ExpressAppAnalysisWorker worker);

    void inject(FastAnalysisWorker worker);

    void inject(MitmDetectionWorker worker);

    void inject(RootDetectionWorker worker);

    void inject(DevicePropertiesWorker worker);

    void inject(BaseWorker worker);
}
