package matcher;

import java.util.ArrayList;

import app.inbox2.ActionEntity;
import filters.ActionFilter;
import filters.FilterResult;

/**
 * Runs the stored actions of an event through each filter in turn.
 */
public class RuleMatcher {

    private final ArrayList<ActionFilter> filters = new ArrayList<>();

    public void addFilter(ActionFilter filter) {
        filters.add(filter);
    }

    public MatchResult match(ArrayList<ActionEntity> actions) {
        ArrayList<ActionEntity> candidates = new ArrayList<>(actions);
        ArrayList<ActionEntity> discarded = new ArrayList<>();
        for (ActionFilter filter : filters) {
            FilterResult result = filter.filterActions(candidates);
            candidates = result.getMatched();
            discarded.addAll(result.getUnmatched());
        }
        return new MatchResult(candidates, discarded);
    }
}
