package com.velrino.zonealarm.mobilesecurity.Model.appsinstalledchange;

import java.util.ArrayList;
import java.util.List;

/**
 * The new, updated and removed apps of one installation-change broadcast. A list missing from the
 * payload reads as empty.
 */
public class AppCollectionChangeDetails {
    private List<AppCollectionChangeData> newApps;
    private List<AppCollectionChangeData> updatedApps;
    private List<AppCollectionChangeData> removedApps;

    public List<AppCollectionChangeData> getNewApps() {
        return newApps == null ? new ArrayList<>() : newApps;
    }

    public List<AppCollectionChangeData> getUpdatedApps() {
        return updatedApps == null ? new ArrayList<>() : updatedApps;
    }

    public List<AppCollectionChangeData> getRemovedApps() {
        return removedApps == null ? new ArrayList<>() : removedApps;
    }
}
