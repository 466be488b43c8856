/*
 * Comparator that looks only at ThreatEvent timestamps and returns 0 when they are equal, so a
 * stable sort keeps such events in their input order.
 */
package events;

import java.util.Comparator;

public class ThreatEventComparator implements Comparator<ThreatEvent> {
	@Override
	public int compare(ThreatEvent lhs, ThreatEvent rhs) {
		long lTimestamp = lhs.getTimestamp();
		long rTimestamp = rhs.getTimestamp();
		// Newer events are ordered before older events
		if (lTimestamp > rTimestamp) return -1;
		if (lTimestamp < rTimestamp) return 1;
		return 0;
	}
}
