// Stand-in for the MoEngage SDK (not served; MoEngage refused): its check of a time of day against a
// daily slot; times are written hour * 100 + minute, and a slot whose end is before its start runs
// past midnight.
package time;

public class TimeRange {
    public boolean isWithin(long start, long end, int hour, int minute) {
        long now = hour * 100L + minute;
        return start <= end ? now >= start && now <= end : now >= start || now <= end;
    }
}
