// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): a card's display rules.
package model;

import state.ShowTime;

public class DisplayControl {
    private final long maxShowCount;
    private final ShowTime showtime;
    private final long expireAfterSeen;

    /** maxShowCount: -1 for no limit. */
    public DisplayControl(long maxShowCount, ShowTime showtime) {
        this(maxShowCount, showtime, -1);
    }

    /** expireAfterSeen: milliseconds a card lives after it was first seen, -1 for no limit. */
    public DisplayControl(long maxShowCount, ShowTime showtime, long expireAfterSeen) {
        this.maxShowCount = maxShowCount;
        this.showtime = showtime;
        this.expireAfterSeen = expireAfterSeen;
    }

    public long getMaxShowCount() {
        return maxShowCount;
    }

    public ShowTime getShowtime() {
        return showtime;
    }

    public long getExpireAfterSeen() {
        return expireAfterSeen;
    }
}
