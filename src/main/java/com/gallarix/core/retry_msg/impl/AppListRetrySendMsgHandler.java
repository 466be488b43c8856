/*
 * Replays a queued app-list upload. handleMsg checks and parses the payload into an app list,
 * copies last signature times from the stored list onto matching new entries, and then calls
 * uploadList, which subclasses may override. The base uploadList goes through sendAppList, which
 * replaces the stored list only after the server call returns. The boolean result tells the retry
 * mechanism whether the message is finished. Server-down and no-response exceptions are rethrown
 * instead.
 */
package com.gallarix.core.retry_msg.impl;

import com.gallarix.core.app_manager.AndroidApp;
import com.gallarix.core.app_manager.AndroidAppsWrapper;
import com.gallarix.core.app_manager.AppListManager;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.components.logging.Logger;
import com.gallarix.core.components.persistence.PersistenceManager;
import com.gallarix.core.exceptions.ServerDownException;
import com.gallarix.core.exceptions.ServerNoResponseException;
import com.gallarix.core.json.GsonUtils;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.retry.RetryMsgHandler;
import com.gallarix.core.server.apis.AppListClientApiMethod;
import com.gallarix.core.shared.apis.AppListApi;
import com.gallarix.core.shared.model.AppBasicInfo;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListRetrySendMsgHandler implements RetryMsgHandler {

    private static final String TAG = "AppListRetrySendMsgHandler";

    protected final Utils mUtils;
    protected final AppListManager mAppList;
    protected final AppListClientApiMethod mAppListClientApiMethod;
    protected final PersistenceManager mPersistenceManager;
    private final GsonUtils mGsonUtils;

    public AppListRetrySendMsgHandler(Utils mUtils, AppListManager mAppList, AppListClientApiMethod mAppListClientApiMethod, PersistenceManager mPersistenceManager, GsonUtils mGsonUtils) {
        this.mUtils = mUtils;
        this.mAppList = mAppList;
        this.mAppListClientApiMethod = mAppListClientApiMethod;
        this.mPersistenceManager = mPersistenceManager;
        this.mGsonUtils = mGsonUtils;
    }

    /**
     * Sends the hashed device id and the app infos with the device token. The stored list is
     * replaced only after clientSideInvoke returns, so an exception from the call leaves the old
     * list in place.
     */
    private AppListApi.Output sendAppList(List<AndroidApp> appList) throws FileNotFoundException, UnsupportedEncodingException {
        AppListApi.Output output = mAppListClientApiMethod.clientSideInvoke(
                new AppListApi.Input(mUtils.getHashedDeviceId(), AndroidApp.toAppInfos(appList)), mPersistenceManager.getDeviceToken());

        // Get old app list and update the stored app list
        List<AndroidApp> oldAppList = mAppList.getAppList();
        // The previous list is read before the overwrite so that a value derived from it can be
        // passed along with the new list.
        mAppList.setAppList(appList, k.a.a.a.a.f(oldAppList));

        return output;
    }

    /**
     * Indexes both lists by app ID, then gives every new app whose ID is also stored the stored
     * app's last signature time. Example: stored A with time 100 and new list A, B gives new A
     * time 100, while B keeps its own. With duplicate IDs only the last entry per ID is updated.
     */
    private void updateSignatureTime(List<AndroidApp> newAppList) {
        Map<String, AppBasicInfo> appsData = new HashMap<>();
        for (AppBasicInfo appInfo : mAppList.getAppList()) {
            appsData.put(appInfo.getAppID(), appInfo);
        }

        Map<String, AndroidApp> newAppsData = new HashMap<>();
        for (AndroidApp appInfo : newAppList) {
            newAppsData.put(appInfo.getAppID(), appInfo);
        }

        for (String key : newAppsData.keySet()) {
            if (appsData.containsKey(key)) {
                AppBasicInfo oldApp = appsData.get(key);
                AndroidApp newApp = newAppsData.get(key);

                newApp.setLastSigTime(oldApp.getLastSigTime());
            }
        }
    }

    @Override
    public boolean handleMsg(RetryMsg retryMsg) throws ServerDownException, ServerNoResponseException {

        Logger.debug("Start handling app list message from retry mechanism");

        try {
            // A payload that fails this check returns true, so nothing is sent and the message is
            // not reported as failed.
            if (k.a.a.c.c_2.c(retryMsg.payload)) {
                Logger.log("Got app list message in retry mechanism with empty app list");
                return true;
            }

            AndroidAppsWrapper wrapper;
            try {
                Logger.debug("Converting AndroidAppsWrapper");
                wrapper = mGsonUtils.fromJson(retryMsg.payload);
            } catch (Exception e) {
                Logger.log("Failed to convert AndroidAppsWrapper", e);
                return true;
            }

            List<AndroidApp> appList = wrapper.getAppList();

            // Must run before uploadList, while the stored list is still the previous one;
            // afterwards the stored list is appList itself.
            updateSignatureTime(appList);

            uploadList(appList);

        } catch (ServerDownException | ServerNoResponseException e) {
            Logger.warn("Server is down. stop sending some messages to server.");
            throw e; // we want to Stop sending if server is down

        } catch (Exception e) {
            Logger.log("Got the following error when retry sending app list message to server", e);
            return false;
        }

        return true;
    }

    /**
     * Overridable upload step; the base version sends the list and then replaces the stored copy.
     */
    protected void uploadList(List<AndroidApp> appList) throws FileNotFoundException, UnsupportedEncodingException {
        Logger.debug("Trying to send app list");
        sendAppList(appList);
    }

}
