package com.velrino.vpnsdk.model;

/** Authentication method of a gateway realm. */
public enum AuthenticationMethod {
}
