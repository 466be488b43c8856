package injection;

import com.gallarix.core.common.service_manager.BaseService;

import dagger.Module;
import dagger.Provides;

/**
 * Binds the legacy job service that asked for an injector (BaseService.buildInjector()).
 */
@Module
public class ServiceInjectorFactory {

    private final BaseService service;

    public ServiceInjectorFactory(BaseService service) {
        this.service = service;
    }

    @Provides
    public BaseService provideService() {
        return service;
    }
}
