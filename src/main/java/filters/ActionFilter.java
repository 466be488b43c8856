package filters;

import java.util.ArrayList;

import app.inbox2.ActionEntity;

/**
 * Splits stored actions into those that may still run and those that may not.
 */
public interface ActionFilter {

    FilterResult filterActions(ArrayList<ActionEntity> list);

    String getName();
}
