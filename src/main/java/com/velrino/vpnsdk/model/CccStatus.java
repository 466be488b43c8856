package com.velrino.vpnsdk.model;

/** Status the VPN client passes with a realms change. */
public class CccStatus {
}
