package matcher;

import java.util.ArrayList;

import app.inbox2.ActionEntity;

/**
 * Candidates that passed every filter, and the actions discarded on the way.
 */
public class MatchResult {

    private final ArrayList<ActionEntity> candidates;
    private final ArrayList<ActionEntity> discarded;

    public MatchResult(ArrayList<ActionEntity> candidates, ArrayList<ActionEntity> discarded) {
        this.candidates = candidates;
        this.discarded = discarded;
    }

    public ArrayList<ActionEntity> getCandidates() {
        return candidates;
    }

    public ArrayList<ActionEntity> getDiscarded() {
        return discarded;
    }
}
