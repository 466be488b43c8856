// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the local delivery state of a card campaign.
package state;

public class CampaignState {
    private final long localShowCount;
    private final boolean clicked;
    private final long firstReceived;
    private final long firstSeen;
    private final long totalShowCount;

    public CampaignState(long localShowCount, boolean clicked, long firstReceived, long firstSeen,
            long totalShowCount) {
        this.localShowCount = localShowCount;
        this.clicked = clicked;
        this.firstReceived = firstReceived;
        this.firstSeen = firstSeen;
        this.totalShowCount = totalShowCount;
    }

    public long getLocalShowCount() {
        return localShowCount;
    }

    public boolean isClicked() {
        return clicked;
    }

    public long getFirstReceived() {
        return firstReceived;
    }

    public long getFirstSeen() {
        return firstSeen;
    }

    public long getTotalShowCount() {
        return totalShowCount;
    }
}
