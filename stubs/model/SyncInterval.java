// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the minimum seconds between card syncs per trigger.
package model;

public class SyncInterval {
    private final long appOpen;
    private final long appInbox;
    private final long pullToRefresh;
    private final long userActivity;

    public SyncInterval(long appOpen, long appInbox, long pullToRefresh, long userActivity) {
        this.appOpen = appOpen;
        this.appInbox = appInbox;
        this.pullToRefresh = pullToRefresh;
        this.userActivity = userActivity;
    }

    public long getAppOpen() {
        return appOpen;
    }

    public long getAppInbox() {
        return appInbox;
    }

    public long getPullToRefresh() {
        return pullToRefresh;
    }

    public long getUserActivity() {
        return userActivity;
    }
}
