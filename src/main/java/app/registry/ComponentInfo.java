/*
 * Exposes a Component2 whose description lists artifacts as group/name pairs. The injected
 * artifact set is formatted once at construction. The source provider's artifacts are formatted
 * again on every getDescription call and appended after a space. descriptor() registers the
 * factory that supplies both inputs.
 */
package app.registry;

import component.ComponentDefinition;
import component.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Describes the registered artifacts as "group/name" pairs separated by spaces.
 */
public class ComponentInfo implements Component2 {
    private final String summary;
    private final SourceProvider source;

    ComponentInfo(Set<Artifact> optional, SourceProvider source) {
        summary = describe(optional);
        this.source = source;
    }

    public static ComponentDefinition<Component2> descriptor() {
        return ComponentDefinition.builder(Component2.class)
                .add(Dependency.setOf(Artifact.class))
                .factory(ComponentFactory.getInstance())
                .build();
    }

    /**
     * Pairs are joined by single spaces with no trailing space, in the set's iteration order; for
     * example {a/x, b/y} gives "a/x b/y", and an empty set gives "".
     */
    private static String describe(Set<Artifact> optional) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<Artifact> it = optional.iterator(); it.hasNext(); ) {
            Artifact c = it.next();
            sb.append(c.group());
            sb.append('/');
            sb.append(c.name());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getDescription() {
        if (source.getArtifacts().isEmpty()) {
            return summary;
        }
        return summary + " " + describe(source.getArtifacts());
    }
}
