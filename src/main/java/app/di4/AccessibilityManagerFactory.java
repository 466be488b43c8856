/*
 * Supplies the AccessibilityManager for injection: get() and the static proxy call
 * ContextModule.provideAccessibilityManager afresh on each request and reject a null result.
 */
package app.di4;

import android.view.accessibility.AccessibilityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccessibilityManagerFactory implements Factory<AccessibilityManager> {

	private final ContextModule module;

	public AccessibilityManagerFactory(ContextModule module) {
		this.module = module;
	}

	@Override
	public AccessibilityManager get() {
		return proxyProvideAccessibilityManager(module);
	}

	public static AccessibilityManagerFactory create(ContextModule module) {
		return new AccessibilityManagerFactory(module);
	}

	public static AccessibilityManager proxyProvideAccessibilityManager(ContextModule instance) {
		// A null from the module raises NullPointerException with this message here, at injection
		// time.
		return Preconditions.checkNotNull(
				instance.provideAccessibilityManager(),
				"Cannot return null from a non-@Nullable @Provides method");
	}
}
