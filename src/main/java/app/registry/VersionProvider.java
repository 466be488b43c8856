package app.registry;

import runtime.RuntimeVersion;

/**
 * Provides the runtime version number.
 * If the runtime class is not available
 * then the version will be null
 */
public final class VersionProvider {
    /**
     * Return the runtime version number
     */
    public static String getVersion() {
        // A missing runtime class surfaces as NoClassDefFoundError on first use of RuntimeVersion,
        // so callers must handle null.
        try {
            return RuntimeVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            // runtime version class is not packaged
            return null;
        }

    }
}
