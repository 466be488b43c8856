package com.gallarix.core.server.apis;

/**
 * An object the gateway API sends or receives in its encrypted envelope.
 */
public interface VersionedObject {
}
