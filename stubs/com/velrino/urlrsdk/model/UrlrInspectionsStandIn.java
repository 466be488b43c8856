// Stand-in for the inspection log of the native engine (urlr-lib), which is not to be had here. The
// engine logs each connection it inspects with its time and reports those it blocks to the Java's
// resolver; here a test gives the connections that the engine blocked, and the log answers the
// Java's count and clean-up from them.
package com.velrino.urlrsdk.model;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

@Implements(UrlrInspections.class)
public class UrlrInspectionsStandIn {
    private static final List<Long> inspected = new ArrayList<>();
    private static long events;

    /** A connection to the domain that the engine inspected and blocked: logged, and reported to the resolver. */
    public static void connectionBlocked(ActionResolver resolver, String domain) {
        long eventId;
        synchronized (inspected) {
            // The engine's clock is the device's: Robolectric's paused clock is only that of the Java in
            // the instrumented packages, this one's among them.
            inspected.add(Instant.now().toEpochMilli());
            eventId = ++events;
        }
        resolver.blockEvent(domain, eventId);
    }

    @Implementation
    protected static long lookupTtl(long afterTimestamp) {
        synchronized (inspected) {
            return inspected.stream().filter(time -> time >= afterTimestamp).count();
        }
    }

    @Implementation
    protected static void deleteBefore(long timestamp) {
        synchronized (inspected) {
            inspected.removeIf(time -> time < timestamp);
        }
    }
}
