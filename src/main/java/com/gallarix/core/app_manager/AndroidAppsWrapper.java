package com.gallarix.core.app_manager;

import app.push2.WifiOnlyAppInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Use this class to represent an app list analysis state - what to analyze (chunk), and instructions. Passed as input/return
 * from the worker that processes the apps.
 */
public class AndroidAppsWrapper implements Serializable {

    //This flag indicates if this chunk relates to an existing app that should have been aggregated
    private boolean isAggregated;

    //We should provide user with update, install new FULL report
    private boolean isNewInstall = false;

    //the list of apps to process
    private List<WifiOnlyAppInfo> appList;

    //specific apps for specific processing
    private ArrayList<WifiOnlyAppInfo> newApps;
    private ArrayList<WifiOnlyAppInfo> updatedApps;
    private ArrayList<WifiOnlyAppInfo> removedApps;

    private WifiOnlyAppInfo installedApp;

    /**
     * appList starts empty. The installed app is kept only in installedApp and is never added to
     * the list.
     */
    public AndroidAppsWrapper(WifiOnlyAppInfo installedApp) {
        this.appList = new LinkedList<>();
        this.installedApp = installedApp;
    }

    /**
     * Recreates an empty list when appList is null, e.g. after setAppList(null) or the list
     * constructor given null, so this never returns null.
     */
    public List<WifiOnlyAppInfo> getAppList() {
        if (appList == null) {
            appList = new LinkedList<>();
        }

        return appList;
    }

    public WifiOnlyAppInfo getInstalledApp() {
        return installedApp;
    }

    /**
     * newApps, updatedApps and removedApps stay null unless the four-list constructor set them.
     */
    public ArrayList<WifiOnlyAppInfo> getNewApps() {
        return newApps;
    }

    public ArrayList<WifiOnlyAppInfo> getRemovedApps() {
        return removedApps;
    }

    public ArrayList<WifiOnlyAppInfo> getUpdatedApps() {
        return updatedApps;
    }

    public boolean isAggregated() {
        return isAggregated;
    }

    public boolean isNewInstall() {
        return isNewInstall;
    }

    public void setAggregated(boolean aggregated) {
        isAggregated = aggregated;
    }

    public void setAppList(List<WifiOnlyAppInfo> appList) {
        this.appList = appList;
    }

    public void setNewInstall(boolean newInstall) {
        this.isNewInstall = newInstall;
    }

    /**
     * Keeps the caller's list as is, so later changes to it show through getAppList.
     */
    public AndroidAppsWrapper(List<WifiOnlyAppInfo> appList) {
        this.appList = appList;
    }

    public AndroidAppsWrapper(List<WifiOnlyAppInfo> appList, ArrayList<WifiOnlyAppInfo> newApps,
                              ArrayList<WifiOnlyAppInfo> updatedApps, ArrayList<WifiOnlyAppInfo> removedApps) {
        this.appList = appList;
        this.newApps = newApps;
        this.updatedApps = updatedApps;
        this.removedApps = removedApps;
    }
}
