// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the backend's answer to a delete report.
package network;

public class DeleteResponse {
    private final boolean successful;

    public DeleteResponse(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
