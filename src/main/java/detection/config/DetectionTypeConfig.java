package detection.config;

/**
 * Config of specific detection type.
 */
public class DetectionTypeConfig {
    /**
     * Is Detection type enabled/disabled.
     */
    private final boolean enabled;

    /**
     * Create new detection type configuration.
     *
     * @param enabled Is the detection type enabled
     */
    public DetectionTypeConfig(boolean enabled) {
        // The flag is final, so an instance never changes. DetectionTypesConfig replaces the whole
        // object to change a type's state.
        this.enabled = enabled;
    }

    /**
     * Return is detection type enabled.
     *
     * @return <tt>true</tt> if the detection type is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return "DetectionTypeConfig{"
                + "enabled="
                + enabled
                + "}";
    }
}
