package detection.config;

import org.apache.commons.collections4.CollectionUtils;

import java.util.List;

/**
 * The configuration for detection types.
 */
public class DetectionTypesConfig {
    /**
     * The Smishing detection type.
     */
    private DetectionTypeConfig smishing;

    /**
     * The Properties detection type.
     */
    private DetectionTypeConfig properties;

    /**
     * The Root detection type.
     */
    private DetectionTypeConfig root;

    /**
     * The Network detection type.
     */
    private DetectionTypeConfig network;

    /**
     * The Apps detection type.
     */
    private DetectionTypeConfig apps;

    /**
     * Create new detection types config object.
     */
    public DetectionTypesConfig() {
        // Defaults used when a type is not provided.
        smishing = new DetectionTypeConfig(false);
        // Smishing starts off and the other four start on. Smishing has no getter and appears only
        // in toString.
        properties = new DetectionTypeConfig(true);
        root = new DetectionTypeConfig(true);
        network = new DetectionTypeConfig(true);
        apps = new DetectionTypeConfig(true);
    }

    /**
     * Return Apps detection type.
     *
     * @return Apps detection configuration.
     */
    public DetectionTypeConfig getApps() {
        return apps;
    }

    /**
     * Return Network detection type.
     *
     * @return Network detection configuration.
     */
    public DetectionTypeConfig getNetwork() {
        return network;
    }

    /**
     * Return Properties detection type.
     *
     * @return Properties detection configuration.
     */
    public DetectionTypeConfig getProperties() {
        return properties;
    }

    /**
     * Return Root detection type.
     *
     * @return Root detection configuration.
     */
    public DetectionTypeConfig getRoot() {
        return root;
    }

    /**
     * Is detection type Apps enabled/disabled.
     *
     * @return <tt>true</tt> if Apps is enabled
     */
    public boolean isAppsEnabled() {
        return getApps().isEnabled();
    }

    /**
     * Is detection type Network enabled/disabled.
     *
     * @return <tt>true</tt> if Network is enabled
     */
    public boolean isNetworkEnabled() {
        return getNetwork().isEnabled();
    }

    /**
     * Is detection type Properties enabled/disabled.
     *
     * @return <tt>true</tt> if Properties is enabled
     */
    public boolean isPropertiesEnabled() {
        return getProperties().isEnabled();
    }

    /**
     * Is detection type Root enabled/disabled.
     *
     * @return <tt>true</tt> if Root is enabled
     */
    public boolean isRootEnabled() {
        return getRoot().isEnabled();
    }

    @Override
    public String toString() {
        return "DetectionTypesConfig{"
                + "Smishing="
                + smishing
                + ", Properties="
                + properties
                + ", Root="
                + root
                + ", Network="
                + network
                + ", Apps="
                + apps
                + "}";
    }

    /**
     * This starts from the no-argument defaults, then overrides one type per matching entry. A
     * list rejected by CollectionUtils.isNotEmpty keeps every default. When a type appears twice,
     * the later entry wins.
     */
    public DetectionTypesConfig(final List<DetectionType> detectionTypes) {
        this();
        if (CollectionUtils.isNotEmpty(detectionTypes)) {
            for (DetectionType type : detectionTypes) {
                if (type.getType() != null && type.getEnabled() == null) {
                    continue;
                }
                // A String switch throws NullPointerException on a null type, and a null list
                // entry fails the same way on getType. Matching is exact and case-sensitive, so
                // "Root" falls to default and is ignored.
                switch (type.getType()) {
                case "smishing":
                    // getEnabled returns a Boolean that is unboxed here. An entry whose enabled is
                    // null is skipped above and keeps the default.
                    smishing = new DetectionTypeConfig(type.getEnabled());
                    break;
                case "properties":
                    properties = new DetectionTypeConfig(type.getEnabled());
                    break;
                case "root":
                    root = new DetectionTypeConfig(type.getEnabled());
                    break;
                case "network":
                    network = new DetectionTypeConfig(type.getEnabled());
                    break;
                case "apps":
                    apps = new DetectionTypeConfig(type.getEnabled());
                    break;
                // Unknown type strings are skipped without error.
                default:
                    break;
                }
            }
        }
    }
}
