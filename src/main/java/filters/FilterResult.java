package filters;

import java.util.ArrayList;

import app.inbox2.ActionEntity;

/**
 * The actions a filter let through and those it held back.
 */
public class FilterResult {

    private final ArrayList<ActionEntity> matched = new ArrayList<>();
    private final ArrayList<ActionEntity> unmatched = new ArrayList<>();

    public void addMatched(ActionEntity action) {
        matched.add(action);
    }

    public void addUnmatched(ActionEntity action) {
        unmatched.add(action);
    }

    public ArrayList<ActionEntity> getMatched() {
        return matched;
    }

    public ArrayList<ActionEntity> getUnmatched() {
        return unmatched;
    }
}
