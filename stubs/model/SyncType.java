// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): what started a card sync.
package model;

public enum SyncType {
    APP_OPEN, INBOX_OPEN, PULL_TO_REFRESH
}
