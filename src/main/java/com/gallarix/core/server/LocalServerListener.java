package com.gallarix.core.server;

import java.util.HashSet;

/**
 * Receives the events that {@link LocalServerService} posts.
 */
public interface LocalServerListener {
    void onEvent(LocalServerService.LocalEvent event);

    void onDeviceConfigurationReceived(boolean deviceExistOnServer, HashSet<String> privileges);
}
