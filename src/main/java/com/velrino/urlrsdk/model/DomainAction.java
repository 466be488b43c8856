package com.velrino.urlrsdk.model;

/** Action the engine takes for a domain when the client decides it instead of the policy. */
public class DomainAction {
}
