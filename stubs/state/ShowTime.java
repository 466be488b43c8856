// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the daily time slot ("HH:mm" to "HH:mm") in which a
// card may be shown; empty strings for none.
package state;

public class ShowTime {
    private final String startTime;
    private final String endTime;

    public ShowTime(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
