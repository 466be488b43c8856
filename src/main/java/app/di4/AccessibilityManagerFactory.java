package app.di4;

import android.view.accessibility.AccessibilityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccessibilityManagerFactory implements Factory<AccessibilityManager> {

	/**
	 * Throws NullPointerException instead of injecting null when the service lookup returns null.
	 */
	public static AccessibilityManager proxyProvideAccessibilityManager(ContextModule instance) {
		return Preconditions.checkNotNull(
				instance.provideAccessibilityManager(),
				"Cannot return null from a non-@Nullable @Provides method");
	}
}
