// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the local delivery state of a card campaign.
// Times are in the unit their writer uses (-1 for not yet); the inbox changes them as a card is shown and clicked.
package state;

public class CampaignState {
    private long localShowCount;
    private boolean clicked;
    private long firstReceived;
    private long firstSeen;
    private long totalShowCount;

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

    public void setLocalShowCount(long localShowCount) {
        this.localShowCount = localShowCount;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public long getFirstReceived() {
        return firstReceived;
    }

    public long getFirstSeen() {
        return firstSeen;
    }

    public void setFirstSeen(long firstSeen) {
        this.firstSeen = firstSeen;
    }

    public long getTotalShowCount() {
        return totalShowCount;
    }

    public void setTotalShowCount(long totalShowCount) {
        this.totalShowCount = totalShowCount;
    }
}
