package com.velrino.zonealarm.mobilesecurity.Model.appsinstalledchange;

import com.google.gson.Gson;

/**
 * Parses the JSON extra of the SDK's installation-change broadcast (the SDK's stored change), e.g.
 * {"newApps":[{"name":"B","appID":"<apk sha256>","packageName":"a.b"}],"updatedApps":[],"removedApps":[]}.
 */
public class AppCollectionChangeConverter {

    public static AppCollectionChangeDetails toAppCollectionChangeData(String json) {
        AppCollectionChangeDetails details = new Gson().fromJson(json, AppCollectionChangeDetails.class);
        return details == null ? new AppCollectionChangeDetails() : details;
    }
}
