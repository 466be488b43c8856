/*
 * Combines a remote and a local repository behind both their interfaces, forwarding most interface
 * calls unchanged. On top it adds the trigger campaign flow: syncCampaigns fetches campaigns when
 * the app, feature and SDK are enabled, stores them with timing settings and refreshes the
 * TriggerEventsCache; getCampaignToShow picks a stored campaign for an incoming event;
 * recordCampaignShown updates show counters; fetchUserInteraction asks the server for interaction
 * data on a campaign and event.
 */
package rtt;

import logging.Logger;

import core.model.AppInfo;
import core.model.Event;

import app.feature.FeatureStatus;

import app.model2.CampaignState;
import app.model2.DndTime;
import app.model2.SyncData;
import app.model2.TriggerCampaign;

import app.rtt2.RttEvaluator;
import app.rtt.RttSyncStatus;

import utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import remoteconfig.RemoteConfigManager;

import eventdata.AttributeTransformer;
import eventdata.EventUtils;

import evaluator.ConditionEvaluator;

import priviria.SyncRequest;
import priviria.SyncResponse;
import priviria.UisData;
import priviria.UisRequest;
import priviria.UisResponse;

import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import local.LocalRepository;

import remote.RemoteRepository;

/**
 * Acts as an abstraction for higher layers to interact with the different sources of data.
 */
public final class CampaignRepository implements RemoteRepository, LocalRepository {

    private final RemoteRepository remoteRepository;
    private final LocalRepository localRepository;
    /**
     * Handed to callers through getTriggerEventsCache; within this class only syncCampaigns writes
     * to it.
     */
    private final TriggerEventsCache triggerEventsCache;
    private final String tag;

    public CampaignRepository(RemoteRepository remoteRepository, LocalRepository localRepository,
            TriggerEventsCache triggerEventsCache, com.moengage.core.b_2 sdkConfig) {
        this.remoteRepository = remoteRepository;
        this.localRepository = localRepository;
        this.triggerEventsCache = triggerEventsCache;
        // Prefixes every log line written by this class.
        tag = "RTT_1.1.00_RttRepository";
    }

    /**
     * Converts the event attributes to JSON and evaluates the campaign's trigger condition against
     * them; any exception is logged and counts as not satisfied.
     */
    private boolean hasConditionSatisfied(Event event, TriggerCampaign campaign) {
        try {
            JSONObject attributes = AttributeTransformer.transform(event.attributes);
            Logger.verbose(tag + " hasConditionSatisfied() : condition: " + campaign.getTriggerCondition().getCondition() + " \n attributes: " + attributes);
            ConditionEvaluator evaluator = new ConditionEvaluator(campaign.getTriggerCondition().getCondition(), attributes);
            return evaluator.evaluate();
        } catch (Exception e) {
            Logger.error(tag + " hasConditionSatisfied() : ", e);
            return false;
        }
    }

    /**
     * Updates both the global last shown time and the campaign's own state, then persists the
     * campaign; a show count of 2 becomes 3. The time is whatever the caller passes.
     */
    public final void recordCampaignShown(TriggerCampaign campaign, long time) {
        setLastShownTime(time);
        campaign.getCampaignState().setLastShowTime(time);
        CampaignState campaignState = campaign.getCampaignState();
        campaignState.setShowCount(campaignState.getShowCount() + 1L);
        updateCampaign(campaign);
    }

    public final TriggerEventsCache getTriggerEventsCache() {
        return triggerEventsCache;
    }

    /**
     * Sends app info, the campaign id, the event's data points and the device's default time zone
     * id; an unsuccessful response gives null, and a JSONException is passed to the caller.
     */
    public final UisData fetchUserInteraction(TriggerCampaign campaign, Event event) throws JSONException {
        AppInfo appInfo = getAppInfo();
        String campaignId = campaign.getCampaignId();
        // data points of the triggering event
        JSONObject dataPoints = EventUtils.getDataPointJson(event.name, event.attributes);
        String timeZoneId = TimeZone.getDefault().getID();
        UisRequest request = new UisRequest(appInfo, campaignId, dataPoints, timeZoneId);
        UisResponse response = sendUisRequest(request);
        if (response.isSuccess()) {
            return response.getUisData();
        } else {
            return null;
        }
    }

    /**
     * Candidates come from local storage for the event name and are tried in that order; the first
     * that the evaluator allows and whose condition matches wins. No candidates, no match or any
     * exception all give null.
     */
    public final TriggerCampaign getCampaignToShow(Event event) {
        try {
            List<TriggerCampaign> campaigns = getCampaignsForEvent(event.name);
            if (campaigns.isEmpty()) {
                return null;
            }
            Logger.verbose(tag + " getCampaignToShow() : Campaigns for event " + campaigns);
            RttEvaluator evaluator = new RttEvaluator();
            long lastSync = getLastSyncTime();
            // Read once, so every candidate is judged against the same instant and the same last
            // sync time.
            long currentTime = StringUtils.currentTime();
            for (TriggerCampaign it : campaigns) {
                if (evaluator.canShowTriggerMessage(it, lastSync, currentTime)) {
                    if (hasConditionSatisfied(event, it)) {
                        return it;
                    }
                }
            }
            Logger.verbose(tag + " getCampaignToShow() : Did not find a valid campaign.");
        } catch (Exception e) {
            Logger.error(tag + " getCampaignToShow() : ", e);
        }
        return null;
    }

    /**
     * The request is built before the checks, so a JSONException from getAppInfo escapes to the
     * caller, while failures inside the try are logged. Nothing is sent when remote config
     * disables the app or RTT, or when the SDK is disabled.
     */
    public final void syncCampaigns() throws JSONException {
        AppInfo appInfo = getAppInfo();
        Set<String> syncedEvents = getSyncedEvents();
        long lastSyncTime = getLastSyncTime();
        String timeZoneId = TimeZone.getDefault().getID();
        SyncRequest syncRequest = new SyncRequest(appInfo, syncedEvents, lastSyncTime, timeZoneId);
        try {
            RemoteConfigManager configManager = RemoteConfigManager.INSTANCE;
            if (!configManager.getConfig().isAppEnabled() || !configManager.getConfig().isRttEnabled()) {
                Logger.verbose(tag + " syncCampaigns() : Account or feature blocked will not make api call.");
                return;
            }
            if (!getSdkConfig().isSdkEnabled()) {
                Logger.verbose(tag + " syncCampaigns() : SDK disabled.");
                return;
            }
            Logger.verbose(tag + " syncCampaigns() : Will sync campaigns");
            SyncResponse data = sendSyncRequest(syncRequest);
            // An unsuccessful response or missing sync data leaves all stored state untouched.
            if (!data.isSuccess() || data.getSyncData() == null) {
                return;
            }
            SyncData syncData = data.getSyncData();
            // Timing settings and the synced flag are saved before the campaigns; expired
            // campaigns are deleted only after the new set is saved, so the trigger event names
            // cached next come from what remains.
            setNextSyncTime(syncData.getGlobalDelay());
            setDndTime(syncData.getDndTime());
            setLastSyncTime(StringUtils.currentTime());
            RttSyncStatus.INSTANCE.setSynced(true);
            saveCampaigns(syncData.getCampaigns());
            deleteExpiredCampaigns(StringUtils.currentTime());
            triggerEventsCache.setTriggerEvents(getTriggerEventNames());
            Logger.verbose(tag + " syncCampaigns() : Trigger Events: " + triggerEventsCache.getTriggerEvents());
        } catch (Exception e) {
            Logger.error(tag + " syncCampaigns() : ", e);
        }
    }

    /**
     * The overrides below forward to the local repository, except sendSyncRequest and
     * sendUisRequest, which go to the remote one.
     */
    @Override
    public FeatureStatus getSdkConfig() {
        return localRepository.getSdkConfig();
    }

    @Override
    public void clearCampaigns() {
        localRepository.clearCampaigns();
    }

    @Override
    public AppInfo getAppInfo() throws JSONException {
        return localRepository.getAppInfo();
    }

    @Override
    public boolean isSyncEnabled() {
        return localRepository.isSyncEnabled();
    }

    @Override
    public long getLastSyncTime() {
        return localRepository.getLastSyncTime();
    }

    @Override
    public List<TriggerCampaign> getCampaignsForEvent(String eventName) {
        return localRepository.getCampaignsForEvent(eventName);
    }

    @Override
    public void setLastSyncTime(long time) {
        localRepository.setLastSyncTime(time);
    }

    @Override
    public TriggerCampaign getCampaignById(String campaignId) {
        return localRepository.getCampaignById(campaignId);
    }

    @Override
    public long getEventCount() {
        return localRepository.getEventCount();
    }

    @Override
    public void setLastShownTime(long time) {
        localRepository.setLastShownTime(time);
    }

    @Override
    public void saveCampaigns(List<TriggerCampaign> campaigns) {
        localRepository.saveCampaigns(campaigns);
    }

    @Override
    public DndTime getDndTime() {
        return localRepository.getDndTime();
    }

    @Override
    public int deleteExpiredCampaigns(long time) {
        return localRepository.deleteExpiredCampaigns(time);
    }

    @Override
    public long getLastInAppTime() {
        return localRepository.getLastInAppTime();
    }

    @Override
    public int updateCampaign(TriggerCampaign campaign) {
        return localRepository.updateCampaign(campaign);
    }

    @Override
    public Set<String> getSyncedEvents() {
        return localRepository.getSyncedEvents();
    }

    @Override
    public void setNextSyncTime(long time) {
        localRepository.setNextSyncTime(time);
    }

    @Override
    public SyncResponse sendSyncRequest(SyncRequest syncRequest) {
        return remoteRepository.sendSyncRequest(syncRequest);
    }

    @Override
    public void setDndTime(DndTime dndTime) {
        localRepository.setDndTime(dndTime);
    }

    @Override
    public UisResponse sendUisRequest(UisRequest uisRequest) {
        return remoteRepository.sendUisRequest(uisRequest);
    }

    @Override
    public Set<String> getTriggerEventNames() {
        return localRepository.getTriggerEventNames();
    }
}
