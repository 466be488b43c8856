package com.velrino.zonealarm.mobilesecurity.Model.appsinstalledchange;

import com.google.gson.Gson;

/**
 * Parses the JSON extra of the SDK's installation-change broadcast, e.g.
 * {"newApps":[{"packageName":"a.b","appId":"a.b","appName":"B","type":"app"}],"updatedApps":[],"removedApps":[]}.
 */
public class AppCollectionChangeConverter {

    public static AppCollectionChangeDetails toAppCollectionChangeData(String json) {
        AppCollectionChangeDetails details = new Gson().fromJson(json, AppCollectionChangeDetails.class);
        return details == null ? new AppCollectionChangeDetails() : details;
    }
}
