package com.gallarix.core.shared.model;

/**
 * One connectivity sample (the connectivity event type and when it happened), written as a line of
 * the "connectivity" sample file.
 */
public class ConnectivitySampleParser {
    private final String connectivityChangeEventType;
    private final long timestamp;

    ConnectivitySampleParser(ConnectivitySampleBuilder builder) {
        this.connectivityChangeEventType = builder.connectivityChangeEventType;
        this.timestamp = builder.timestamp;
    }

    @Override
    public String toString() {
        return timestamp + "," + connectivityChangeEventType + "\n";
    }

    public static class ConnectivitySampleBuilder {
        String connectivityChangeEventType;
        long timestamp;

        public ConnectivitySampleBuilder connectivityChangeEventType(String connectivityChangeEventType) {
            this.connectivityChangeEventType = connectivityChangeEventType;
            return this;
        }

        public ConnectivitySampleBuilder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public ConnectivitySampleParser build() {
            return new ConnectivitySampleParser(this);
        }
    }
}
