package com.velrino.vpnsdk.model;

/** Marker for the configurations a tunnel can be added with. */
public interface VpnConfiguration {
}
