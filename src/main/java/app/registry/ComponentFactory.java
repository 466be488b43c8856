/*
 * A single shared provider that builds a ComponentInfo from the resolver's set of Artifact
 * components and the current SourceProvider.
 */
package app.registry;

import component.Provider;
import component.ComponentResolver;

final class ComponentFactory implements Provider {
    private static final ComponentFactory INSTANCE = new ComponentFactory();

    private ComponentFactory() {
    }

    public static Provider getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get(ComponentResolver context) {
        return new ComponentInfo(context.setOf(Artifact.class), SourceProvider.current());
    }
}
