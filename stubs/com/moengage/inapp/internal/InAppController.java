// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the in-app module's controller, which would fetch
// campaigns from its server and show them. The stand-in has no campaigns: it records the requests it
// is given (show, self-handled, and the ones kept pending until campaigns are synced) and shows nothing.
package com.moengage.inapp.internal;

import android.content.Context;

public class InAppController {
    private static final InAppController instance = new InAppController();

    private boolean campaignsSynced;
    private boolean showPending;
    private boolean selfHandledPending;
    private int showRequests;
    private int selfHandledRequests;

    public static InAppController getInstance() {
        return instance;
    }

    /** True once campaigns are synced, when a campaign may be shown. */
    public boolean canShowInApp() {
        return campaignsSynced;
    }

    public void setCampaignsSynced(boolean synced) {
        campaignsSynced = synced;
    }

    public void setShowInAppPending(boolean pending) {
        showPending = pending;
    }

    public void setSelfHandledPending(boolean pending) {
        selfHandledPending = pending;
    }

    public void showInApp(Context context) {
        showRequests++;
    }

    public void getSelfHandledInApp(Context context) {
        selfHandledRequests++;
    }

    public boolean isShowInAppPending() {
        return showPending;
    }

    public boolean isSelfHandledPending() {
        return selfHandledPending;
    }

    public int getShowRequests() {
        return showRequests;
    }

    public int getSelfHandledRequests() {
        return selfHandledRequests;
    }
}
