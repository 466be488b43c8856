package com.velrino.vpnsdk.model;

/** Traffic counters of a running tunnel. */
public class TunnelStatistics {
}
