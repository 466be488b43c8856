// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the backend's answer to a stats report.
package network;

public class StatsResponse {
    private final boolean successful;

    public StatsResponse(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
