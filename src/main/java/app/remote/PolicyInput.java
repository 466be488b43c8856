package app.remote;

import com.gallarix.core.server.apis.VersionedObject;

/**
 * Empty marker type used as the input type parameter of PolicyClient.
 */
public class PolicyInput implements VersionedObject {
}
