/*
 * Mutable description of one trigger campaign. campaignId, status and campaignPayload are fixed at
 * construction, and every other field starts at a placeholder default until its setter fills it
 * in. The class defines no equals or hashCode, so two instances are equal only when they are the
 * same object, and this also decides list comparison in SyncData.
 */
package app.model2;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class TriggerCampaign {
  private TriggerCondition triggerCondition;
  private DeliveryControls deliveryControls;
  private CampaignState campaignState;
  private long expiry;
  private long id;
  private String campaignType;
  private long lastUpdatedTime;
  private JSONObject notificationPayload;
  private final String campaignId;
  private final String status;
  private final JSONObject campaignPayload;

  public TriggerCampaign(String campaignId, String status, JSONObject campaignPayload) {
    Intrinsics.checkNotNullParameter(campaignId, "campaignId");
    Intrinsics.checkNotNullParameter(status, "status");
    Intrinsics.checkNotNullParameter(campaignPayload, "campaignPayload");
    this.campaignId = campaignId;
    this.status = status;
    this.campaignPayload = campaignPayload;
    // Defaults: id and expiry are -1, the type is empty, the TriggerCondition has an empty event
    // name and empty JSON, every DeliveryControls field is zero or false, and the state is
    // CampaignState(0, 0); lastUpdatedTime stays 0 and notificationPayload stays null until set.
    this.id = -1L;
    this.campaignType = "";
    this.triggerCondition = new TriggerCondition("", new JSONObject());
    this.deliveryControls = new DeliveryControls(0, 0, 0, false, 0, 0, false);
    this.campaignState = new CampaignState(0, 0);
    this.expiry = -1L;
  }

  public final String getCampaignId() {
    return this.campaignId;
  }

  public final JSONObject getCampaignPayload() {
    return this.campaignPayload;
  }

  public final String getCampaignType() {
    return this.campaignType;
  }

  public final DeliveryControls getDeliveryControls() {
    return this.deliveryControls;
  }

  public final long getExpiry() {
    return this.expiry;
  }

  public final long getId() {
    return this.id;
  }

  public final long getLastUpdatedTime() {
    return this.lastUpdatedTime;
  }

  public final JSONObject getNotificationPayload() {
    return this.notificationPayload;
  }

  public final CampaignState getCampaignState() {
    return this.campaignState;
  }

  public final String getStatus() {
    return this.status;
  }

  public final TriggerCondition getTriggerCondition() {
    return this.triggerCondition;
  }

  public final void setCampaignType(String campaignType) {
    // Like the other setters for object fields, this throws on null. Only setNotificationPayload
    // accepts null, so getNotificationPayload is the one getter here that can return null.
    Intrinsics.checkNotNullParameter(campaignType, "<set-?>");
    this.campaignType = campaignType;
  }

  public final void setDeliveryControls(DeliveryControls deliveryControls) {
    Intrinsics.checkNotNullParameter(deliveryControls, "<set-?>");
    this.deliveryControls = deliveryControls;
  }

  public final void setExpiry(long expiry) {
    this.expiry = expiry;
  }

  public final void setId(long id) {
    this.id = id;
  }

  public final void setLastUpdatedTime(long lastUpdatedTime) {
    this.lastUpdatedTime = lastUpdatedTime;
  }

  public final void setNotificationPayload(JSONObject notificationPayload) {
    this.notificationPayload = notificationPayload;
  }

  public final void setCampaignState(CampaignState campaignState) {
    Intrinsics.checkNotNullParameter(campaignState, "<set-?>");
    this.campaignState = campaignState;
  }

  public final void setTriggerCondition(TriggerCondition triggerCondition) {
    Intrinsics.checkNotNullParameter(triggerCondition, "<set-?>");
    this.triggerCondition = triggerCondition;
  }

  public String toString() {
    // Both JSON payloads are included in full, so the string grows with the payload size.
    return "TriggerCampaign(campaignId='" + this.campaignId + "', status='" + this.status + "', campaignPayload=" + this.campaignPayload + ", id=" + this.id + ", campaignType='" + this.campaignType + "', triggerCondition=" + this.triggerCondition + ", deliveryControls=" + this.deliveryControls + ", lastUpdatedTime=" + this.lastUpdatedTime + ", campaignState=" + this.campaignState + ", expiry=" + this.expiry + ", notificationPayload=" + this.notificationPayload + ")";
  }
}
