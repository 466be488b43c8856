/*
 * An SdkListener whose single method receives the clicked in-app Entity.
 */
package listeners;

import inappmodel.Entity;

public interface InAppClickListener extends SdkListener {
    void onInAppClicked(Entity entityMeta);
}
