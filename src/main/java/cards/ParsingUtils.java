/*
 * Converts campaign state and sync intervals to and from JSON. Each reader uses the same keys as
 * its writer, so a written object reads back to the same values.
 */
package cards;

import kotlin.jvm.internal.Intrinsics;
import logs.Logger;
import model.SyncInterval;
import state.CampaignState;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParsingUtils {
    public static final CampaignState campaignStateFromJson(JSONObject json) throws JSONException {
        // A missing object gives a fresh state: no shows, not clicked, and -1 for both timestamps.
        // isDeliveryPending treats -1 as not yet received, and buildCardStatJson leaves it out.
        if (json == null) {
            return new CampaignState(0L, false, -1L, -1L, 0L);
        }
        // Every key is required. A missing one throws JSONException to the caller rather than
        // falling back to defaults.
        return new CampaignState(json.getLong("localShowCount"),
                json.getBoolean("isClicked"), json.getLong("firstReceived"),
                json.getLong("firstSeen"), json.getLong("totalShowCount"));
    }

    public static final JSONObject campaignStateToJson(CampaignState campaignState) throws JSONException {
        Intrinsics.checkNotNullParameter(campaignState, "campaignState");
        JSONObject json = new JSONObject();
        json.put("localShowCount", campaignState.getLocalShowCount()).
        put("isClicked", campaignState.isClicked()).put("firstReceived",
                        campaignState.getFirstReceived()).put("firstSeen", campaignState.getFirstSeen()).
                put("totalShowCount", campaignState.getTotalShowCount());
        return json;
    }

    public static final SyncInterval defaultSyncInterval() {
        // Argument order is app open, inbox, pull to refresh, then user activity, matching
        // syncIntervalFromJson. syncCards adds these values to second-based timestamps.
        return new SyncInterval(2700L, 300L, 5L, 0L);
    }

    /**
     * Unlike the campaign-state reader, a missing or non-numeric key is logged and yields null, so
     * callers must handle null.
     */
    public static final SyncInterval syncIntervalFromJson(JSONObject syncJson) {
        Intrinsics.checkNotNullParameter(syncJson, "syncJson");
        try {
            return new SyncInterval(syncJson.getLong("app_open"), syncJson.getLong("app_inbox"),
                    syncJson.getLong("pull_to_refresh"), syncJson.getLong("user_activity"));
        } catch (Exception e) {
            Logger.error("ParsingUtils syncIntervalFromJson() : ", e);
            return null;
        }
    }

    public static final JSONObject syncIntervalToJson(SyncInterval syncInterval) throws JSONException {
        Intrinsics.checkNotNullParameter(syncInterval, "syncInterval");
        // Writes the four keys that syncIntervalFromJson reads.
        JSONObject syncJson = new JSONObject().put("app_open", syncInterval.getAppOpen())
                .put("app_inbox", syncInterval.getAppInbox())
                .put("pull_to_refresh", syncInterval.getPullToRefresh())
                .put("user_activity", syncInterval.getUserActivity());
        Intrinsics.checkNotNullExpressionValue(syncJson, "syncJson.put(APP_OPEN_SY\u2026yncInterval.userActivity)");
        return syncJson;
    }
}
