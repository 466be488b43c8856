/*
 * An SdkListener receiving the CacheEntry of an updated in-app message.
 */
package listeners;

import inappmodel.CacheEntry;

public interface InAppUpdateListener extends SdkListener {
    void onInAppUpdated(CacheEntry payload);
}
