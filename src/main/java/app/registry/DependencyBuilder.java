package app.registry;

import component.ComponentDefinition;

/**
 * Creates a component definition for an artifact
 */
public class DependencyBuilder {
    public static ComponentDefinition<?> create(String group, String name) {
        // Each call creates a separate definition for one group/name pair, exposed under the
        // Artifact type.
        return ComponentDefinition.of(Artifact.of(group, name), Artifact.class);
    }
}
