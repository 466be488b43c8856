package injection;

import com.gallarix.core.common.service_manager.BaseService;

import dagger.Subcomponent;

/**
 * Child graph of CoreComponent that fills a legacy job service's job handler factory and enqueuer.
 */
@Subcomponent(modules = { ServiceInjectorFactory.class })
public interface ServiceInjector {

    void inject(BaseService service);
}
