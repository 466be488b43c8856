// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): a card's display rules.
package model;

import state.ShowTime;

public class DisplayControl {
    private final long maxShowCount;
    private final ShowTime showtime;

    /** maxShowCount: -1 for no limit. */
    public DisplayControl(long maxShowCount, ShowTime showtime) {
        this.maxShowCount = maxShowCount;
        this.showtime = showtime;
    }

    public long getMaxShowCount() {
        return maxShowCount;
    }

    public ShowTime getShowtime() {
        return showtime;
    }
}
