package com.velrino.vpnsdk.model;

/** SecurID token kind of a gateway realm. */
public enum SecurIdType {
}
