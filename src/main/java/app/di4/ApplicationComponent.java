package app.di4;

import telreren.SharedSubcomponent;
import dagger.Component;

// AppModule joins the modules once its bindings compile.
@Component(modules = {ContextModule.class, OptionalModule.class})
public interface ApplicationComponent extends BaseComponent {

	/**
	 * @return the shared subcomponent
	 *
	 * @see SharedSubcomponent
	 */
	SharedSubcomponent provideRootComponent();

	// Method names here often do not match the parameter type. Dagger chooses what to inject from
	// the parameter type only, so go by the type when adding or calling these.

	// Each inject method fills the @Inject fields and methods of an instance that already exists.
	// It never creates one, so the target must call it before it reads any injected field.
}
