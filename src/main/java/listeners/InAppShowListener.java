/*
 * An SdkListener receiving the Entity payload of a shown in-app message.
 */
package listeners;

import inappmodel.Entity;

public interface InAppShowListener extends SdkListener {
    void onInAppMessageShown(Entity payload);
}
