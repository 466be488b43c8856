package app.di4;

import dagger.internal.Preconditions;

import telreren.SharedSubcomponent;

/**
 * ApplicationComponent written by hand from the module factories and MembersInjectors, as Dagger
 * would generate it: built once per process by ZaApplication with
 * {@code ZaAppComponent.builder().contextModule(new ContextModule(app)).build()}. Unscoped
 * bindings, so each injection asks the factories again.
 */
public final class ZaAppComponent implements ApplicationComponent {
	private final ContextModule contextModule;

	private ZaAppComponent(ContextModule contextModule) {
		this.contextModule = contextModule;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public SharedSubcomponent provideRootComponent() {
		return new SharedSubcomponentImpl();
	}

	private final class SharedSubcomponentImpl implements SharedSubcomponent {
	}

	public static final class Builder {
		private ContextModule contextModule;

		private Builder() {
		}

		public Builder contextModule(ContextModule contextModule) {
			this.contextModule = Preconditions.checkNotNull(contextModule);
			return this;
		}

		public ApplicationComponent build() {
			Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
			return new ZaAppComponent(contextModule);
		}
	}
}
