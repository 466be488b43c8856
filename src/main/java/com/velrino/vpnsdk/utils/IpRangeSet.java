package com.velrino.vpnsdk.utils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IpRangeSet {
    private final List<IpRange> ranges = new ArrayList<>();

    public IpRangeSet(String rawCidr) throws UnknownHostException {
        ranges.add(new IpRange(rawCidr));
    }

    /**
     * Returns 0 when empty, and the result is the IPv4 end only.
     */
    long getLastEnd() {
        if (ranges.isEmpty()) return 0L;

        return ranges.get(ranges.size()-1).getEnd();
    }

    public boolean isEmpty() {
        return ranges.isEmpty();
    }

    /**
     * Builds a new list and then swaps it in, because ranges is being iterated. The empty range
     * (0.0.0.0 alone) that a fully excluded range returns is dropped; every other piece is kept.
     * A range that throws is lost.
     */
    public void exclude(IpRange other) {
        List<IpRange> r_ranges = new ArrayList<>();
        for (IpRange range : ranges) {
            try {
                Object result = range.exclude(other);
                if (result instanceof IpRange) {
                    IpRange r = (IpRange) result;
                    if (r.getEndValue().equals(0L)) {
                        continue;
                    }
                    r_ranges.add(r);
                } else {
                    Collections.addAll(r_ranges, (IpRange[]) result);
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        ranges.clear();
        ranges.addAll(r_ranges);
    }
}
