/*
 * An SdkListener whose single method receives the dismissed in-app Entity.
 */
package listeners;

import inappmodel.Entity;

public interface InAppDismissListener extends SdkListener {
    void onInAppDismissed(Entity entityMeta);
}
