/*
 * A UiEventListener whose single method receives the received ConfigData.
 */
package listeners;

import configmodel.ConfigData;

public interface PayloadListener extends UiEventListener {
    void onPayloadReceived(ConfigData configData);
}
