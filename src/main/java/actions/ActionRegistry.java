package actions;

import com.zenleren.sdk.tracking.d360.action.models.Action;

import java.util.HashMap;

/**
 * A simple registry that maps an action's {@link com.zenleren.sdk.tracking.d360.action.models.Action#getName()} to a factory creating its {@link ActionHandler}.
 */
public class ActionRegistry {

    /**
     * Static and unsynchronized. Registering the same name again replaces the earlier factory.
     */
    private static HashMap<String, HandlerFactory> factories = new HashMap<>();


    public interface HandlerFactory {
        ActionHandler create(Action action);
    }


    /**
     * Returns the {@link ActionHandler} corresponding to the given action or <code>null</code> if
     * no {@link ActionHandler} can be found.
     *
     * @param action The action to which an {@link ActionHandler} should be returned.
     * @return the {@link ActionHandler} corresponding to the given action or <code>null</code>.
     */
    public static ActionHandler findHandler(Action action) {
        if (action != null && factories.containsKey(action.getName())) {
            // A fresh handler is created on every lookup, so handlers are never shared between
            // actions.
            return factories.get(action.getName()).create(action);
        }
        return null;
    }

    public static void register(String actionName, HandlerFactory factory) {
        factories.put(actionName, factory);
    }
}
