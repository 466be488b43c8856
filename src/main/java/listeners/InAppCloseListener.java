/*
 * An SdkListener whose single method receives the closed in-app Entity.
 */
package listeners;

import inappmodel.Entity;

public interface InAppCloseListener extends SdkListener {
    void onInAppClosed(Entity entityMeta);
}
